// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.project.xml;

import com.ralrotro.graphicaldrawing.awt.TSEColor;
import com.ralrotro.model.schema.TSAttributeType;
import com.ralrotro.model.schema.TSModelElementType;
import com.ralrotro.model.schema.TSSchema;
import com.ralrotro.platform.TSApplicationContext;
import com.ralrotro.project.TSModule;
import com.ralrotro.project.TSProject;
import com.ralrotro.util.shared.TSAttributedObject;
import com.ralrotro.view.TSAbstractModelViewDefinition;
import com.ralrotro.view.behavior.TSConfigurableTool;
import com.ralrotro.view.behavior.TSToolConfiguration;
import com.ralrotro.view.behavior.TSToolDefinition;
import com.ralrotro.view.behavior.TSViewBehaviorDefinition;
import com.ralrotro.view.behavior.toolcustomization.TSRuleBasedToolCustomization;
import com.ralrotro.view.behavior.toolcustomization.rule.TSToolRule;
import com.ralrotro.view.behavior.toolcustomization.rule.TSToolRuleExtension;
import com.ralrotro.view.behavior.toolcustomization.rule.action.TSToolRuleActionDefinition;
import com.ralrotro.view.behavior.toolcustomization.rule.condition.TSTagPairConditionDefinition;
import com.ralrotro.view.drawing.TSDrawingMappingDefinition;
import com.ralrotro.view.drawing.TSLayoutType;
import com.ralrotro.view.drawing.TSModelDrawingViewDefinition;
import com.ralrotro.view.inspector.TSModelInspectorViewDefinition;
import com.ralrotro.view.tree.TSModelTreeViewDefinition;
import com.ralrotro.view.tree.TSTreeElementDefinition;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.springframework.context.ApplicationContext;
import org.w3c.dom.Element;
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
 *       behavior/tool @name @class [@initial="true"]
 *         rule @action @sources @targets      (space-separated type names)
 *       template @name [@base] [@color]
 *       node @type; connector @type @owner; edge @type @source [@sourceKey] [@sourceTypes] @target [@targetKey] [@targetTypes]
 *                                          (each with [@template] [@templateAttribute] [@label])
 *     treeView @name @class [@selectionMode]
 *       behavior; folder @name / element @type [@label]; element @type @parent [@label]
 *     inspectorView @name @class
 *       behavior
 * </pre>
 * A computed attribute holds an expression of TSModelEvaluatorManager. A rule's action names the
 * TSToolRuleActionDefinition bean of the application context whose TSToolRuleExtension.Specification
 * has that name; its condition lets it run between the source and the target types.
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
                    case "inspectorView" -> module.addViewDefinition(
                        readView(element, module, new TSModelInspectorViewDefinition()));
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
        for (Element element : children(viewElement, null)) {
            switch (element.getTagName()) {
                case "behavior" -> {
                }
                case "folder" -> {
                    for (Element typeElement : children(element, "element")) {
                        definition.getElementDefinitions().add(new TSTreeElementDefinition(
                            typeElement.getAttribute("type"), element.getAttribute("name"), null,
                            optional(typeElement, "label")));
                    }
                }
                case "element" -> definition.getElementDefinitions().add(new TSTreeElementDefinition(
                    element.getAttribute("type"), null, element.getAttribute("parent"), optional(element, "label")));
                default -> throw new IOException("Unknown tree view element " + element.getTagName());
            }
        }
        return definition;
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
        }
        definition.setViewBehavior(behavior);
        return definition;
    }

    private TSToolConfiguration readTools(List<Element> toolElements) throws IOException {
        TSToolConfiguration configuration = new TSToolConfiguration();
        for (Element toolElement : toolElements) {
            TSConfigurableTool tool = new TSConfigurableTool();
            tool.setName(toolElement.getAttribute("name"));
            TSToolDefinition toolDefinition = new TSToolDefinition();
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
                    rule.getActions().add(ruleAction(ruleElement.getAttribute("action")));
                    customization.getRuleList().add(rule);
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

    /** A copy of the rule action bean of that name from the project's application context. */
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
        throw new IOException("Unknown tool rule action " + name);
    }

    private static Class<?> valueClass(String typeName) throws IOException {
        return switch (typeName) {
            case "String" -> String.class;
            case "Integer" -> Integer.class;
            case "Long" -> Long.class;
            case "Double" -> Double.class;
            case "Boolean" -> Boolean.class;
            default -> throw new IOException("Unknown value type " + typeName);
        };
    }

    private static Object value(Class<?> valueClass, String text) {
        if (text == null) {
            return null;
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
