// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.project.xml;

import com.ralrotro.analyzer.TSAnalyzerInterface;
import com.ralrotro.graphicaldrawing.awt.TSEColor;
import com.ralrotro.graphicaldrawing.awt.TSEFont;
import com.ralrotro.graphicaldrawing.awt.TSEImage;
import com.ralrotro.model.schema.TSAttributeType;
import com.ralrotro.model.schema.TSModelElementType;
import com.ralrotro.model.schema.TSSchema;
import com.ralrotro.model.shared.modelsearch.TSModelSearchConfiguration;
import com.ralrotro.platform.TSApplicationContext;
import com.ralrotro.project.TSModule;
import com.ralrotro.project.TSProject;
import com.ralrotro.util.shared.TSAttributedObject;
import com.ralrotro.view.TSAbstractModelViewDefinition;
import com.ralrotro.view.action.TSKeyStrokeDefinition;
import com.ralrotro.view.behavior.TSAbstractItemDefinition;
import com.ralrotro.view.behavior.TSActionItemDefinition;
import com.ralrotro.view.behavior.TSChildToolDefinition;
import com.ralrotro.view.behavior.TSConfigurableTool;
import com.ralrotro.view.behavior.TSFillerItemDefinition;
import com.ralrotro.view.behavior.TSFlexibleSpaceItemDefinition;
import com.ralrotro.view.behavior.TSItemDefinitionContainer;
import com.ralrotro.view.behavior.TSMenuDefinition;
import com.ralrotro.view.behavior.TSSearchFieldItemDefinition;
import com.ralrotro.view.behavior.TSSeparatorItemDefinition;
import com.ralrotro.view.behavior.TSToggleActionItemDefinition;
import com.ralrotro.view.behavior.TSToolBarDefinition;
import com.ralrotro.view.behavior.TSToolConfiguration;
import com.ralrotro.view.behavior.TSToolDefinition;
import com.ralrotro.view.behavior.TSViewBehaviorDefinition;
import com.ralrotro.view.behavior.toolcustomization.TSRuleBasedToolCustomization;
import com.ralrotro.view.behavior.toolcustomization.TSSelectToolCustomization;
import com.ralrotro.view.behavior.toolcustomization.rule.TSToolRule;
import com.ralrotro.view.behavior.toolcustomization.rule.TSToolRuleExtension;
import com.ralrotro.view.behavior.toolcustomization.rule.action.TSToolRuleActionDefinition;
import com.ralrotro.view.behavior.toolcustomization.rule.condition.TSTagPairConditionDefinition;
import com.ralrotro.view.drawing.tool.predefinedtool.TSDeleteToolDefinition;
import com.ralrotro.view.drawing.tool.predefinedtool.TSMoveToolDefinition;
import com.ralrotro.view.drawing.tool.predefinedtool.TSResizeToolDefinition;
import com.ralrotro.view.drawing.TSDrawingMappingDefinition;
import com.ralrotro.view.drawing.TSLayoutType;
import com.ralrotro.view.drawing.TSModelDrawingViewDefinition;
import com.ralrotro.view.inspector.TSModelInspectorViewDefinition;
import com.ralrotro.view.inspector.TSRowData;
import com.ralrotro.view.rest.TSModelRestViewDefinition;
import com.ralrotro.view.table.TSColumnData;
import com.ralrotro.view.table.TSModelTableViewDefinition;
import com.ralrotro.view.tree.TSModelTreeViewDefinition;
import com.ralrotro.view.tree.TSTreeElementDefinition;
import com.ralrotro.view.tree.celleditor.TSTreeCellEditorDefinition;
import com.ralrotro.view.tree.cellrenderer.TSTreeCellRendererDefinition;
import com.ralrotro.view.util.TSCellData;
import com.ralrotro.view.util.TSTableCellEditorDefinition;
import com.ralrotro.view.util.TSTableCellRendererDefinition;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import javax.swing.KeyStroke;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.springframework.context.ApplicationContext;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Reads a project file into a TSProject. The file is plain XML (no namespace):
 * <pre>
 * project
 *   module @name
 *     schema @name
 *       type @name
 *         attribute @name @type(String|Integer|Long|Double|Boolean) [@identifier="true"] [@default] [@computed]
 *     drawingView @name @class [@layoutOnModelChanges(NONE|INCREMENTAL|GLOBAL)]
 *       behavior/tool @name @class [@initial="true"] [@moveTool] [@resizeTool] [@deleteTool] [@editTextTool]
 *                     [@reconnectTool] [@transferTool] [@child="true"]
 *         rule @action @sources @targets      (space-separated type names) [@other]
 *         (moveTool: the tool a select tool hands a drag of the selection to, and the like for
 *         the other child tools; a tool of the class of TSMoveToolDefinition, TSResizeToolDefinition
 *         or TSDeleteToolDefinition gets that definition, another child tool a TSChildToolDefinition)
 *       template @name [@base] [@color]
 *       node @type [@owner]; connector @type @owner; edge @type @source [@sourceKey] [@sourceTypes] @target [@targetKey] [@targetTypes]
 *                                          (each with [@template] [@templateAttribute] [@label])
 *       (a node's owner attribute holds the identifier of the element in whose node's child graph
 *       it is drawn, a connector's that of the element on whose node it sits)
 *     treeView @name @class [@selectionMode] [@highlightMode] (not 0: the nodes of objects
 *       selected in other views are highlighted)
 *       behavior; folder @name / element @type [@label]; element @type [@parent] [@label]
 *       (each element with [@attributes="true"] for a node per attribute below the element's; an
 *       element with neither folder nor parent is at the top)
 *     inspectorView @name @class
 *       behavior; row @name @attribute [cell options]
 *     tableView @name @class [@sortByColumn [@descending="true"]] [@sortable] [@rowTags]
 *       behavior; column @name @attribute [@width] [@sortable] [cell options]
 *     restView @name @class
 *       behavior; row @name @attribute [cell options]
 *     search @name @attributes                (space-separated attribute names)
 *     analyzer @name @class                   (a TSAnalyzerInterface of the module)
 *
 *   attribute types also Color (#rrggbb, a TSEColor), Date (yyyy-MM-dd, a Date), Font (e.g.
 *   SansSerif-bold-12, a TSEFont), Image (a class path resource, a TSEImage) and List (of the
 *   values a list cell editor gives, no default)
 *   cell options: [@editor] [@renderer] (class names of the 001 cell editor and renderer
 *     components; in a treeView, "cell @attribute [@editor] [@renderer]" names the tree ones for
 *     the attribute nodes of that attribute) [@choices (space-separated)] [@range="min max
 *     [integer]"] [@decimalPlaces] [@delimiter] [@dateFormat] [@nullValue]
 *   behavior (of any view)
 *     tool ... (as above)
 *     toolbar @name [@location(North|South|East|West)] [@orientation(Horizontal|Vertical)] [@floatable]
 *       items: item @class [@definition] [@text] [@tooltip] [@icon] [@key] [@tags] [@other]
 *              separator; space; filler @width @height
 *              menu [@text] [@tooltip] [@icon] / items
 *              toggle [@text] / two items (the default and the toggled one)
 *              searchField @configuration [@width] [@text] [@tooltip]
 *     contextMenu / items
 * </pre>
 * An item's class is its 001 Swing item; its definition is of the class its constructor (or that
 * of its nearest superclass that has one) takes, or of @definition, and is given the class as
 * implementation class name, @text, @tooltip, @icon (a class path resource), @key (a KeyStroke
 * text such as "ctrl Z") and, for any other attribute @other, the value through the definition's
 * setOther(String) (e.g. toolName, attributeName; genericAction, the bean or class of the
 * TSGenericViewAction that a generic item such as TSGenericSwingDrawingActionItem runs).
 * @tags (space-separated) are the tags under which the item is shown (all, without).
 * A computed attribute holds an expression of TSModelEvaluatorManager. A rule's action names the
 * TSToolRuleActionDefinition bean of the application context whose TSToolRuleExtension.Specification
 * has that name, or else the TSToolRuleActionDefinition class of that name (such as the predefined
 * TSCreateEdgeElementBetweenActionDefinition, whose elementType names the type of the edge element
 * it creates); its condition lets it run between the source and the target types, and its other
 * attributes are set through the action's setters.
 */
public class TSProjectXMLReader {

    private URL url;
    private TSProject project;

    public TSProjectXMLReader() {
    }

    public TSProjectXMLReader(URL url) {
        this.url = url;
    }

    public TSProjectXMLReader(File file) throws MalformedURLException {
        this.url = file.toURI().toURL();
    }

    public void setURL(URL url) {
        this.url = url;
    }

    public void setProject(TSProject project) {
        this.project = project;
    }

    /** Reads the project file at the URL and adds its modules to the project. */
    public void read() throws IOException {
        if (url == null) {
            throw new IOException("No project file");
        }
        Element root;
        try (InputStream in = url.openStream()) {
            root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
        } catch (ParserConfigurationException | SAXException e) {
            throw new IOException("Cannot read project file " + url, e);
        }
        for (Element moduleElement : children(root, "module")) {
            TSModule module = new TSModule(moduleElement.getAttribute("name"));
            for (Element element : children(moduleElement, null)) {
                switch (element.getTagName()) {
                    case "schema" -> module.setSchema(readSchema(element));
                    case "drawingView" -> module.addViewDefinition(readDrawingView(element, module));
                    case "treeView" -> module.addViewDefinition(readTreeView(element, module));
                    case "inspectorView" -> {
                        TSModelInspectorViewDefinition definition =
                            readView(element, module, new TSModelInspectorViewDefinition());
                        for (Element row : children(element, "row")) {
                            definition.getRows().add(readCell(row, new TSRowData(row.getAttribute("name"),
                                row.getAttribute("attribute"))));
                        }
                        module.addViewDefinition(definition);
                    }
                    case "restView" -> {
                        TSModelRestViewDefinition definition = readView(element, module, new TSModelRestViewDefinition());
                        for (Element row : children(element, "row")) {
                            definition.getRows().add(readCell(row, new com.ralrotro.view.rest.TSRowData(
                                row.getAttribute("name"), row.getAttribute("attribute"))));
                        }
                        module.addViewDefinition(definition);
                    }
                    case "tableView" -> module.addViewDefinition(readTableView(element, module));
                    case "analyzer" -> module.addAnalyzer(element.getAttribute("name"), newInstance(
                        element.getAttribute("class"), TSAnalyzerInterface.class));
                    case "search" -> module.addSearchConfiguration(element.getAttribute("name"),
                        new TSModelSearchConfiguration(element.getAttribute("name"), names(element, "attributes")));
                    default -> throw new IOException("Unknown project element " + element.getTagName());
                }
            }
            project.addModule(module);
        }
    }

    private static TSSchema readSchema(Element schemaElement) throws IOException {
        TSSchema schema = new TSSchema();
        schema.setName(schemaElement.getAttribute("name"));
        for (Element typeElement : children(schemaElement, "type")) {
            TSModelElementType type = schema.addModelElementType(typeElement.getAttribute("name"));
            for (Element attributeElement : children(typeElement, "attribute")) {
                Class<?> valueClass = valueClass(attributeElement.getAttribute("type"));
                TSAttributeType attributeType = type.addAttributeType(attributeElement.getAttribute("name"), valueClass,
                    value(valueClass, optional(attributeElement, "default")));
                attributeType.setIdentifier(Boolean.parseBoolean(attributeElement.getAttribute("identifier")));
                attributeType.setComputedExpression(optional(attributeElement, "computed"));
            }
        }
        return schema;
    }

    private TSModelDrawingViewDefinition readDrawingView(Element viewElement, TSModule module) throws IOException {
        TSModelDrawingViewDefinition definition = readView(viewElement, module, new TSModelDrawingViewDefinition());
        String layout = optional(viewElement, "layoutOnModelChanges");
        if (layout != null) {
            definition.setLayoutOnModelChanges(TSLayoutType.valueOf(layout));
        }
        for (Element element : children(viewElement, null)) {
            switch (element.getTagName()) {
                case "behavior" -> {
                }
                case "template" -> {
                    TSAttributedObject template = definition.getDrawingTemplate().getTemplate(element.getAttribute("name"));
                    String base = optional(element, "base");
                    if (base != null) {
                        template.setAttribute("base", base);
                    }
                    String color = optional(element, "color");
                    if (color != null) {
                        template.setAttribute("color", new TSEColor(TSEColor.parseColor(color)));
                    }
                }
                case "node", "connector", "edge" -> {
                    TSDrawingMappingDefinition mapping = new TSDrawingMappingDefinition(
                        TSDrawingMappingDefinition.Kind.valueOf(element.getTagName().toUpperCase()),
                        element.getAttribute("type"));
                    mapping.setTemplate(optional(element, "template"));
                    mapping.setTemplateAttribute(optional(element, "templateAttribute"));
                    mapping.setLabelAttribute(optional(element, "label"));
                    mapping.setOwnerAttribute(optional(element, "owner"));
                    mapping.setSourceAttribute(optional(element, "source"));
                    mapping.setSourceKey(optional(element, "sourceKey"));
                    mapping.getSourceTypes().addAll(names(element, "sourceTypes"));
                    mapping.setTargetAttribute(optional(element, "target"));
                    mapping.setTargetKey(optional(element, "targetKey"));
                    mapping.getTargetTypes().addAll(names(element, "targetTypes"));
                    definition.getMappings().add(mapping);
                }
                default -> throw new IOException("Unknown drawing view element " + element.getTagName());
            }
        }
        return definition;
    }

    private TSModelTreeViewDefinition readTreeView(Element viewElement, TSModule module) throws IOException {
        TSModelTreeViewDefinition definition = readView(viewElement, module, new TSModelTreeViewDefinition());
        String selectionMode = optional(viewElement, "selectionMode");
        if (selectionMode != null) {
            definition.setSelectionMode(Integer.parseInt(selectionMode));
        }
        String highlightMode = optional(viewElement, "highlightMode");
        if (highlightMode != null) {
            definition.setHighlightMode(Integer.parseInt(highlightMode));
        }
        for (Element element : children(viewElement, null)) {
            switch (element.getTagName()) {
                case "behavior" -> {
                }
                case "folder" -> {
                    for (Element typeElement : children(element, "element")) {
                        TSTreeElementDefinition elementDefinition = new TSTreeElementDefinition(
                            typeElement.getAttribute("type"), element.getAttribute("name"), null,
                            optional(typeElement, "label"));
                        elementDefinition.setShowAttributes(Boolean.parseBoolean(typeElement.getAttribute("attributes")));
                        definition.getElementDefinitions().add(elementDefinition);
                    }
                }
                case "element" -> {
                    TSTreeElementDefinition elementDefinition = new TSTreeElementDefinition(element.getAttribute("type"),
                        null, optional(element, "parent"), optional(element, "label"));
                    elementDefinition.setShowAttributes(Boolean.parseBoolean(element.getAttribute("attributes")));
                    definition.getElementDefinitions().add(elementDefinition);
                }
                case "cell" -> {
                    String attribute = element.getAttribute("attribute");
                    String editor = optional(element, "editor");
                    if (editor != null) {
                        definition.getCellEditorDefinitions().put(attribute, new TSTreeCellEditorDefinition(editor));
                    }
                    String renderer = optional(element, "renderer");
                    if (renderer != null) {
                        definition.getCellRendererDefinitions().put(attribute, new TSTreeCellRendererDefinition(renderer));
                    }
                }
                default -> throw new IOException("Unknown tree view element " + element.getTagName());
            }
        }
        return definition;
    }

    private TSModelTableViewDefinition readTableView(Element viewElement, TSModule module) throws IOException {
        TSModelTableViewDefinition definition = readView(viewElement, module, new TSModelTableViewDefinition());
        if (viewElement.hasAttribute("sortable")) {
            definition.setSortable(Boolean.parseBoolean(viewElement.getAttribute("sortable")));
        }
        definition.getRowTags().addAll(names(viewElement, "rowTags"));
        for (Element element : children(viewElement, "column")) {
            TSColumnData column = readCell(element, new TSColumnData(element.getAttribute("name"),
                element.getAttribute("attribute")));
            if (element.hasAttribute("width")) {
                column.setPreferredWidth(Integer.parseInt(element.getAttribute("width")));
            }
            if (element.hasAttribute("sortable")) {
                column.setSortable(Boolean.parseBoolean(element.getAttribute("sortable")));
            }
            definition.getColumns().add(column);
        }
        String sortByColumn = optional(viewElement, "sortByColumn");
        if (sortByColumn != null) {
            definition.setSortByColumn(sortByColumn, !Boolean.parseBoolean(viewElement.getAttribute("descending")));
        }
        return definition;
    }

    /** Sets the cell options of a column or row. */
    private static <C extends TSCellData> C readCell(Element element, C cell) throws IOException {
        String editor = optional(element, "editor");
        if (editor != null) {
            cell.setCellEditorDefinition(new TSTableCellEditorDefinition(editor));
        }
        String renderer = optional(element, "renderer");
        if (renderer != null) {
            cell.setCellRendererDefinition(new TSTableCellRendererDefinition(renderer));
        }
        if (element.hasAttribute("choices")) {
            cell.setComboBoxChoices(names(element, "choices"));
        }
        List<String> range = names(element, "range");
        if (range.size() >= 2) {
            cell.setNumberRange(element.getAttribute("range"), Double.parseDouble(range.get(0)),
                Double.parseDouble(range.get(1)), !range.contains("integer"));
        }
        if (element.hasAttribute("decimalPlaces")) {
            cell.setDecimalPlaces(Integer.parseInt(element.getAttribute("decimalPlaces")));
        }
        if (element.hasAttribute("delimiter")) {
            cell.setDelimiter(element.getAttribute("delimiter").charAt(0));
        }
        if (element.hasAttribute("dateFormat")) {
            cell.setDateFormat(element.getAttribute("dateFormat"));
        }
        cell.setNullValueString(optional(element, "nullValue"));
        return cell;
    }

    /** Adds the item elements among the children to the container. */
    private void readItems(Element parent, TSItemDefinitionContainer container) throws IOException {
        for (Element element : children(parent, null)) {
            TSAbstractItemDefinition item = switch (element.getTagName()) {
                case "separator" -> new TSSeparatorItemDefinition();
                case "space" -> new TSFlexibleSpaceItemDefinition();
                case "filler" -> new TSFillerItemDefinition(Integer.parseInt(element.getAttribute("width")),
                    Integer.parseInt(element.getAttribute("height")));
                case "searchField" -> {
                    TSSearchFieldItemDefinition searchField = new TSSearchFieldItemDefinition();
                    searchField.setSearchConfigurationName(element.getAttribute("configuration"));
                    if (element.hasAttribute("width")) {
                        searchField.setWidth(Integer.parseInt(element.getAttribute("width")));
                    }
                    searchField.setBackgroundText(optional(element, "text"));
                    searchField.setTooltipText(optional(element, "tooltip"));
                    yield searchField;
                }
                case "menu" -> {
                    TSMenuDefinition menu = readActionItem(element, new TSMenuDefinition(), Set.of());
                    readItems(element, menu.getItemDefinitionContainer());
                    yield menu;
                }
                case "toggle" -> {
                    TSToggleActionItemDefinition toggle = readActionItem(element, new TSToggleActionItemDefinition(), Set.of());
                    readItems(element, toggle.getItemDefinitionContainer());
                    yield toggle;
                }
                case "item" -> readActionItem(element, newActionItemDefinition(element), Set.of("class", "definition"));
                default -> throw new IOException("Unknown item " + element.getTagName());
            };
            item.setOrder(container.getItemCount());
            container.addItem(item, names(element, "tags"));
        }
    }

    /** The definition of the item's class: of @definition, or of the class its constructor takes. */
    private static TSActionItemDefinition newActionItemDefinition(Element element) throws IOException {
        String className = element.getAttribute("class");
        try {
            Class<?> definitionClass = null;
            if (element.hasAttribute("definition")) {
                definitionClass = Class.forName(element.getAttribute("definition"));
            } else {
                // the class's constructor, or else that of a superclass (a generic item takes the
                // TSGenericViewActionProvider that the definition of its superclass is)
                for (Class<?> type = Class.forName(className); definitionClass == null && type != null;
                        type = type.getSuperclass()) {
                    for (Constructor<?> constructor : type.getConstructors()) {
                        Class<?>[] types = constructor.getParameterTypes();
                        if (types.length == 1 && TSActionItemDefinition.class.isAssignableFrom(types[0])
                                && !Modifier.isAbstract(types[0].getModifiers())) {
                            definitionClass = types[0];
                        }
                    }
                }
            }
            if (definitionClass == null) {
                throw new IOException("Item " + className + " needs a definition class");
            }
            TSActionItemDefinition definition =
                (TSActionItemDefinition) definitionClass.getConstructor().newInstance();
            definition.setImplementationClassName(className);
            return definition;
        } catch (ReflectiveOperationException e) {
            throw new IOException("Cannot define item " + className, e);
        }
    }

    /** Sets text, tooltip, icon, key and the other attributes (through setters) of the item. */
    private static <D extends TSActionItemDefinition> D readActionItem(Element element, D definition,
            Set<String> skipped) throws IOException {
        NamedNodeMap attributes = element.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            String name = attributes.item(i).getNodeName();
            String value = attributes.item(i).getNodeValue();
            switch (name) {
                case "text" -> definition.setText(value);
                case "tooltip" -> definition.setTooltip(value);
                case "icon" -> definition.setIcon(TSEImage.getFromString(value));
                case "key" -> {
                    KeyStroke key = KeyStroke.getKeyStroke(value);
                    if (key == null) {
                        throw new IOException("Not a key: " + value);
                    }
                    definition.setAccelerator(new TSKeyStrokeDefinition(key.getKeyCode(), key.getModifiers()));
                }
                case "tags" -> {
                }
                default -> {
                    if (!skipped.contains(name)) {
                        setProperty(definition, name, value);
                    }
                }
            }
        }
        return definition;
    }

    /** A new object of the named class, through its no-argument constructor. */
    private static <T> T newInstance(String className, Class<T> type) throws IOException {
        try {
            return type.cast(Class.forName(className).getConstructor().newInstance());
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new IOException("Cannot create " + className, e);
        }
    }

    /** Sets each attribute of the element but the skipped ones through the object's setter. */
    private static <T> T setProperties(Element element, T object, Set<String> skipped) throws IOException {
        NamedNodeMap attributes = element.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            if (!skipped.contains(attributes.item(i).getNodeName())) {
                setProperty(object, attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
            }
        }
        return object;
    }

    /** Calls the object's setName(String) for the attribute name. */
    private static void setProperty(Object object, String name, String value) throws IOException {
        try {
            object.getClass().getMethod("set" + Character.toUpperCase(name.charAt(0)) + name.substring(1), String.class)
                .invoke(object, value);
        } catch (ReflectiveOperationException e) {
            throw new IOException("Unknown attribute " + name + " of " + object.getClass().getSimpleName(), e);
        }
    }

    /** Fills what all view definitions share: name, view class, module and behavior. */
    private <D extends TSAbstractModelViewDefinition> D readView(Element viewElement, TSModule module, D definition)
            throws IOException {
        definition.setName(viewElement.getAttribute("name"));
        definition.setViewClassName(optional(viewElement, "class"));
        definition.setModule(module);
        TSViewBehaviorDefinition behavior = new TSViewBehaviorDefinition();
        for (Element behaviorElement : children(viewElement, "behavior")) {
            List<Element> tools = children(behaviorElement, "tool");
            if (!tools.isEmpty()) {
                behavior.setToolConfiguration(readTools(tools));
            }
            for (Element toolbarElement : children(behaviorElement, "toolbar")) {
                TSToolBarDefinition toolbar = new TSToolBarDefinition();
                toolbar.setName(toolbarElement.getAttribute("name"));
                if (toolbarElement.hasAttribute("location")) {
                    toolbar.setLocation(toolbarElement.getAttribute("location"));
                }
                if (toolbarElement.hasAttribute("orientation")) {
                    toolbar.setOrientation(toolbarElement.getAttribute("orientation"));
                }
                toolbar.setFloatable(Boolean.parseBoolean(toolbarElement.getAttribute("floatable")));
                readItems(toolbarElement, toolbar.getItemDefinitionContainer());
                behavior.addToolbar(toolbar);
            }
            for (Element menuElement : children(behaviorElement, "contextMenu")) {
                readItems(menuElement, behavior.getContextMenu().getItemDefinitionContainer());
            }
        }
        definition.setViewBehavior(behavior);
        return definition;
    }

    private TSToolConfiguration readTools(List<Element> toolElements) throws IOException {
        TSToolConfiguration configuration = new TSToolConfiguration();
        for (Element toolElement : toolElements) {
            TSConfigurableTool tool = new TSConfigurableTool();
            tool.setName(toolElement.getAttribute("name"));
            TSToolDefinition toolDefinition = Boolean.parseBoolean(toolElement.getAttribute("child"))
                ? new TSChildToolDefinition() : new TSToolDefinition();
            for (TSToolDefinition predefined : List.of(new TSMoveToolDefinition(), new TSResizeToolDefinition(),
                    new TSDeleteToolDefinition())) {
                if (predefined.getToolClassName().equals(toolElement.getAttribute("class"))) {
                    toolDefinition = predefined;
                }
            }
            toolDefinition.setToolClassName(toolElement.getAttribute("class"));
            tool.setToolDefinition(toolDefinition);
            List<Element> ruleElements = children(toolElement, "rule");
            if (!ruleElements.isEmpty()) {
                TSRuleBasedToolCustomization customization = new TSRuleBasedToolCustomization();
                for (Element ruleElement : ruleElements) {
                    TSToolRule rule = new TSToolRule();
                    TSTagPairConditionDefinition condition = new TSTagPairConditionDefinition();
                    condition.getSourceTags().addAll(names(ruleElement, "sources"));
                    condition.getTargetTags().addAll(names(ruleElement, "targets"));
                    rule.setCondition(condition);
                    rule.getActions().add(setProperties(ruleElement, ruleAction(ruleElement.getAttribute("action")),
                        Set.of("action", "sources", "targets")));
                    customization.getRuleList().add(rule);
                }
                customization.setCustomizationChanged(true);
                tool.setCustomization(customization);
            }
            List<String> childTools = List.of("moveTool", "resizeTool", "deleteTool", "editTextTool", "reconnectTool",
                "transferTool");
            if (childTools.stream().anyMatch(toolElement::hasAttribute)) {
                TSSelectToolCustomization customization = new TSSelectToolCustomization();
                for (String childTool : childTools) {
                    if (toolElement.hasAttribute(childTool)) {
                        setProperty(customization, childTool + "Name", toolElement.getAttribute(childTool));
                    }
                }
                customization.setCustomizationChanged(true);
                tool.setCustomization(customization);
            }
            if (Boolean.parseBoolean(toolElement.getAttribute("initial"))) {
                configuration.setInitiallySelectedToolName(tool.getName());
            }
            configuration.addTool(tool);
        }
        return configuration;
    }

    /**
     * A copy of the rule action bean of that name from the project's application context, or else
     * a new rule action definition of the class of that name (such as a predefined one).
     */
    private TSToolRuleActionDefinition ruleAction(String name) throws IOException {
        ApplicationContext context = project.getApplicationContext() != null
            ? project.getApplicationContext() : TSApplicationContext.getApplicationContext();
        if (context != null) {
            // The beans are created first, so that a Specification on the class of a @Bean
            // method's result is found too.
            for (var bean : context.getBeansOfType(TSToolRuleActionDefinition.class).entrySet()) {
                TSToolRuleExtension.Specification specification =
                    context.findAnnotationOnBean(bean.getKey(), TSToolRuleExtension.Specification.class);
                if (specification != null && specification.name().equals(name)
                        && specification.type() == TSToolRuleExtension.Specification.TYPE.ACTION) {
                    return bean.getValue().getCopy();
                }
            }
        }
        try {
            if (TSToolRuleActionDefinition.class.isAssignableFrom(Class.forName(name))) {
                return (TSToolRuleActionDefinition) Class.forName(name).getConstructor().newInstance();
            }
        } catch (ReflectiveOperationException e) {
            throw new IOException("Unknown tool rule action " + name, e);
        }
        throw new IOException("Unknown tool rule action " + name);
    }

    private static Class<?> valueClass(String typeName) throws IOException {
        return switch (typeName) {
            case "String" -> String.class;
            case "Integer" -> Integer.class;
            case "Long" -> Long.class;
            case "Double" -> Double.class;
            case "Boolean" -> Boolean.class;
            case "Color" -> TSEColor.class;
            case "Date" -> Date.class;
            case "Font" -> TSEFont.class;
            case "Image" -> TSEImage.class;
            case "List" -> List.class;
            default -> throw new IOException("Unknown value type " + typeName);
        };
    }

    private static Object value(Class<?> valueClass, String text) throws IOException {
        if (text == null) {
            return null;
        }
        if (valueClass == TSEColor.class) {
            return new TSEColor(TSEColor.parseColor(text));
        }
        if (valueClass == Date.class) {
            try {
                return new SimpleDateFormat("yyyy-MM-dd").parse(text);
            } catch (ParseException e) {
                throw new IOException("Not a date: " + text, e);
            }
        }
        if (valueClass == TSEFont.class) {
            return new TSEFont(text);
        }
        if (valueClass == TSEImage.class) {
            return TSEImage.getFromString(text);
        }
        if (valueClass == Integer.class) {
            return Integer.valueOf(text);
        }
        if (valueClass == Long.class) {
            return Long.valueOf(text);
        }
        if (valueClass == Double.class) {
            return Double.valueOf(text);
        }
        if (valueClass == Boolean.class) {
            return Boolean.valueOf(text);
        }
        return text;
    }

    /** The attribute's value, or null when the element does not have it. */
    private static String optional(Element element, String name) {
        return element.hasAttribute(name) ? element.getAttribute(name) : null;
    }

    /** The space-separated names of the attribute. */
    private static List<String> names(Element element, String name) {
        String text = element.getAttribute(name).trim();
        return text.isEmpty() ? List.of() : List.of(text.split("\\s+"));
    }

    /** The child elements with that tag, or all child elements for null, in document order. */
    private static List<Element> children(Element parent, String tagName) {
        List<Element> result = new ArrayList<>();
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element element && (tagName == null || tagName.equals(element.getTagName()))) {
                result.add(element);
            }
        }
        return result;
    }
}
