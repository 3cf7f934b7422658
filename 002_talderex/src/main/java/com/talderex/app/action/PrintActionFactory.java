/*
 * Builds the print preview, print and print setup actions. Each pairs a text key and an icon key,
 * with null as the third resource, with a method reference on the one ModelDrawing given to the
 * constructor.
 */
package com.talderex.app.action;

import com.talderex.base.RI;
import com.talderex.base.RS;
import com.talderex.tsp.ModelDrawing;

public class PrintActionFactory
{

	private final ModelDrawing drawing;

    /**
     * Each call returns a new action, and its handler runs printPreview on the drawing held by
     * this factory.
     */
    public BaseAction  previewAction() {

    	return BaseAction.of(ActionResource
    			.of(RS.of( "menu.file.print.preview.text" ),
    					RI.of( "svg18.preview" ), null),
    			this.drawing::printPreview);
	}

	public BaseAction processAction() {
		return  BaseAction.of(ActionResource
    			.of(RS.of( "menu.file.print.process.text" ),
    					RI.of( "svg18.print" ), null),
    			this.drawing::print);
    }

	public BaseAction setupAction() {
		return  BaseAction.of(ActionResource
    			.of(RS.of( "menu.file.print.setup.text" ),
    					RI.of( "svg18.preferences" ), null),
    			this.drawing::printSetup);
    }
	public PrintActionFactory( ModelDrawing drawing) {
		this.drawing = drawing;
	}
}
