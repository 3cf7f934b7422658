/*
 * Shows a Swing dialog where the user picks which sections go into a PDF report (utilization, port
 * memory, latency, jitter and Gantt), the page size, the output file, and whether to launch the
 * file afterwards. Each section checkbox carries a count, and a count of zero disables and clears
 * the checkbox. The Gantt count is not known up front: selecting a page size asks the context's
 * producer for it. A validator registered with the base dialog reports OK only while at least one
 * section is selected, and callers read the choices back through the package-level getters.
 */
package com.talderex.simulator.report;

import static com.talderex.ui.UIFactory.createButton;
import static com.talderex.ui.UIFactory.createCheckBox;
import static com.talderex.ui.UIFactory.createFilter;
import static com.talderex.ui.UIFactory.createLabel;

import com.talderex.base.RI;
import com.talderex.base.RS;
import com.talderex.common.FileType;
import com.talderex.ui.TCNDialog;
import com.talderex.ui.TCNValidatable;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.Optional;
import java.util.stream.Stream;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public final class PDFReportDialog extends TCNDialog
{
	private static final long serialVersionUID = -635987338418379225L;

	/**
	 * Holds the result of the last anySelected check. The flag starts false and changes only
	 * through setAnySelected, which onCheckBoxEvent calls on each checkbox item event.
	 */
	private static final class AnySelectedValidator implements TCNValidatable
	{
		private boolean anySelected;
		private final Collection<Runnable> validatorListeners = new ArrayList<>( 1 );

		@Override
		public void addValidatorListener( final Runnable listener )
		{
			this.validatorListeners.add( listener );
		}

		@Override
		public boolean isOK()
		{
			return this.anySelected;
		}

		void setAnySelected( final boolean value )
		{
			this.anySelected = value;
			// Listeners run on every call, even when the value is the same as before.
			this.validatorListeners.forEach( Runnable::run );
		}
	}

	private final JPanel contentArea = new JPanel( new MigLayout() );
	private final JCheckBox autoLaunchCheckBox = createCheckBox( RS.of( "dialog.pdfreport.checkbox.launch.text" ),
	                                                             true );
	private final JCheckBox ganttCheckBox = createCheckBox( RS.of( "dialog.pdfreport.checkbox.gantt.text" ),
	                                                        true );
	private final JCheckBox jitterCheckBox = createCheckBox( RS.of( "dialog.pdfreport.checkbox.jitter.text" ),
	                                                         true );
	private final JCheckBox latencyCheckBox = createCheckBox( RS.of( "dialog.pdfreport.checkbox.latency.text" ),
	                                                          true );
	private final JCheckBox portMemoryCheckBox = createCheckBox( RS.of( "dialog.pdfreport.checkbox.port_memory.text" ),
	                                                             true );
	private final JCheckBox utilizationCheckBox = createCheckBox( RS.of( "dialog.pdfreport.checkbox.utilization.text" ),
	                                                              true );
	/**
	 * Kept as a field, unlike the other count labels, because onPageSizeEvent rewrites it for the
	 * Gantt section.
	 */
	private final JLabel ganttCountLabel = new JLabel();
	private final JComboBox<String> pageSizeComboBox = createPageSizeComboBox();
	private final JTextField outputPathTextField = new JTextField( 30 );
	private final JButton outputPathFileButton = createButton( RI.of( "svg18.load" ) );
	private final PDFReportContext context;
	private final AnySelectedValidator anySelectedValidator = new AnySelectedValidator();
	/**
	 * Starts at the context's generated path and is replaced only when the user approves a file in
	 * the chooser.
	 */
	private Path outputPath;

	private PDFReportDialog( final PDFReportContext context )
	{
		this.context = context;
		this.outputPath = this.context.generateOutputPath();

		// The field only displays the path. The path changes through the chooser button, which
		// keeps outputPath and this text in step.
		this.outputPathTextField.setEnabled( false );

		register( this.anySelectedValidator );
	}

	/**
	 * Used for sections whose count never changes, so the count label is created here and not kept
	 * anywhere else.
	 */
	private void addCheckbox( final JCheckBox checkBox,
	                          final int count,
	                          final JLabel countTypeLabel )
	{
		addCheckbox( checkBox,
		             new JLabel(),
		             count,
		             countTypeLabel );
	}

	private void addCheckbox( final JCheckBox checkBox,
	                          final JLabel countLabel,
	                          final int count,
	                          final JLabel countTypeLabel )
	{
		this.contentArea.add( checkBox );
		// In MigLayout terms, the count label spans three columns split into two cells and is
		// right-aligned, and the unit label beside it ends the row.
		this.contentArea.add( countLabel, "span 3, split 2, right" );
		this.contentArea.add( countTypeLabel, "wrap" );

		// The listener is attached before updateState, so a selection change made there already
		// reaches onCheckBoxEvent and the validator.
		checkBox.addItemListener( e -> onCheckBoxEvent( checkBox, countLabel ) );

		updateState( checkBox, countLabel, count );
	}

	private void addFilterInformation()
	{
		this.contentArea.add( createLabel( RS.of( "dialog.pdfreport.label.filter.text" ) ),
		                      "wrap 15" );
	}

	private void addOutput()
	{
		updateOutputPathTextField();

		this.outputPathFileButton.addActionListener( this::onSelectOutputPath );

		this.contentArea.add( createLabel( RS.of( "dialog.pdfreport.label.output_path.text" ) ),
		                      "align label, split 3" );
		this.contentArea.add( this.outputPathTextField,
		                      "growx" );
		this.contentArea.add( this.outputPathFileButton );
		this.contentArea.add( this.autoLaunchCheckBox, "wrap" );
	}

	private void addPageSize()
	{
		this.contentArea.add( createLabel( RS.of( "dialog.pdfreport.label.page_size.text" ) ),
		                     "align label, split 3" );
		this.contentArea.add( this.pageSizeComboBox );
		this.contentArea.add( createLabel( RS.of( "dialog.pdfreport.label.rotated.text" ) ),
		                     "wrap 15" );

		// The listener is attached after the items were added, so the automatic selection of the
		// first item does not trigger it. The later setSelectedIndex in createContentArea does
		// trigger it when it moves the selection.
		this.pageSizeComboBox.addItemListener( this::onPageSizeEvent );
	}

	private boolean anySelected()
	{
		return isUtilizationSelected() ||
		       isPortMemorySelected() ||
		       isLatencySelected() ||
		       isJitterSelected() ||
		       isGanttSelected();
	}

	private JPanel createContentArea()
	{
		addOutput();
		addPageSize();

		if ( this.context.isUsingFilters() )
		{
			addFilterInformation();
		}

		addCheckbox( this.utilizationCheckBox,
		             1,
		             createCountTypeChart() );

		addCheckbox( this.portMemoryCheckBox,
		             1,
		             createCountTypeChart() );

		addCheckbox( this.latencyCheckBox,
		             this.context.latencyCount(),
		             createCountTypeChart() );

		addCheckbox( this.jitterCheckBox,
		             this.context.jitterCount(),
		             createCountTypeChart() );

		// Gantt starts at 0, so it is disabled and cleared until a page size event supplies the
		// real page count.
		addCheckbox( this.ganttCheckBox,
		             this.ganttCountLabel,
		             0,
		             createCountTypePags() );

		// Selecting the last size fires onPageSizeEvent only if that size differs from the first,
		// auto-selected one. With a single size no event fires, and Gantt stays at 0.
		this.pageSizeComboBox.setSelectedIndex( this.pageSizeComboBox.getItemCount() -
		                                        1 );

		return this.contentArea;
	}

	private static JLabel createCountTypeChart()
	{
		return createLabel( RS.of( "dialog.pdfreport.label.count.chart.text" ) );
	}

	private static JLabel createCountTypePags()
	{
		return createLabel( RS.of( "dialog.pdfreport.label.count.page.text" ) );
	}

	/**
	 * Enums compare by declaration order, so sorted() keeps that order and the last item is the
	 * last declared constant. Each item is the constant's toString text.
	 */
	private static JComboBox<String> createPageSizeComboBox()
	{
		final JComboBox<String> result = new JComboBox<>();

		Stream.of( PDFReport.PDFPageSize.values() ).
		      sorted().
		      map( PDFReport.PDFPageSize::toString ).
		      forEach( result::addItem );

		return result;
	}

	@Override
	protected void init()
	{
		super.init();

		mainPanel().add( createContentArea(),
		                 BorderLayout.CENTER );

		setTitle( RS.of( "dialog.pdfreport.title" ) );
	}

	boolean isAutoLaunch()
	{
		return this.autoLaunchCheckBox.isSelected();
	}

	boolean isGanttSelected()
	{
		return this.ganttCheckBox.isSelected();
	}

	boolean isJitterSelected()
	{
		return this.jitterCheckBox.isSelected();
	}

	boolean isLatencySelected()
	{
		return this.latencyCheckBox.isSelected();
	}

	boolean isPortMemorySelected()
	{
		return this.portMemoryCheckBox.isSelected();
	}

	boolean isUtilizationSelected()
	{
		return this.utilizationCheckBox.isSelected();
	}

	/**
	 * The private constructor is passed to the base class's setup as the factory, and this is the
	 * only way to obtain a dialog.
	 */
	static PDFReportDialog of( final PDFReportContext context )
	{
		return setup( PDFReportDialog::new,
		              context );
	}

	private void onCheckBoxEvent( final JCheckBox checkBox,
	                              final JLabel countLabel )
	{
		// The count label greys out along with its checkbox. The validator is then re-evaluated
		// across all five sections, not only this one.
		countLabel.setEnabled( checkBox.isSelected() );

		this.anySelectedValidator.setAnySelected( anySelected() );
	}

	private void onPageSizeEvent( final ItemEvent e )
	{
		// Runs for both the deselect and the select event of one change. Each call reads the
		// combo's current selection rather than the event item, so both apply the new size.
		// updateState also re-checks Gantt whenever the new count is positive.
		updateState( this.ganttCheckBox,
		             this.ganttCountLabel,
		             this.context.ganttPageSizeProducer().applyAsInt( pageSize() ) );
	}

	private void onSelectOutputPath( final ActionEvent e )
	{
		final JFileChooser chooser = new JFileChooser();

		// The chooser opens in the folder of the current path with that file preselected, and the
		// filter shows only PDF files.
		chooser.setCurrentDirectory( this.outputPath.getParent().toFile() );
		chooser.setSelectedFile( this.outputPath.toFile() );
		chooser.setDialogTitle( RS.to( "dialog.pdfreport.chooser.output.title" ) );
		chooser.setFileFilter( createFilter( RS.of( "file.chooser.filter.pdf" ),
		                                     EnumSet.of( FileType.PDF ) ) );

		// Cancelling leaves outputPath and the text field unchanged.
		if ( chooser.showOpenDialog( null ) == JFileChooser.APPROVE_OPTION )
		{
			this.outputPath = chooser.getSelectedFile().toPath();

			updateOutputPathTextField();
		}
	}

	Path outputPath()
	{
		return this.outputPath;
	}

	PDFReport.PDFPageSize pageSize()
	{
		// With nothing selected, A4 is used. valueOf needs the displayed text to equal a constant
		// name, so a toString that returns other text would make it throw here.
		return PDFReport.PDFPageSize.valueOf( Optional.
		                                              ofNullable( this.pageSizeComboBox.getSelectedItem() ).
		                                              orElse( PDFReport.PDFPageSize.A4 ).
		                                              toString() );
	}

	/**
	 * Nothing is loaded here; every control gets its state while createContentArea builds the
	 * content.
	 */
	@Override
	protected void populate()
	{
	}

	private void updateOutputPathTextField()
	{
		final String text = this.outputPath.toString();

		this.outputPathTextField.setText( text );
		this.outputPathTextField.setToolTipText( text );
	}

	private static void updateState( final JCheckBox checkBox,
	                                 final JLabel countLabel,
	                                 final int count )
	{
		// A count of 0 or below disables and clears the checkbox. For example, a count of 3 shows
		// "3" and enables and checks the box, overriding any earlier manual choice.
		countLabel.setText( String.valueOf( count ) );
		checkBox.setEnabled( count > 0 );
		checkBox.setSelected( count > 0 );
	}
}
