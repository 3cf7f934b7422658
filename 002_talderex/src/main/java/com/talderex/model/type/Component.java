/*
 * Base for named model components. It keeps a Name, either loaded from a stored element or taken
 * from ComponentData, and writes it after the base attributes. The name drives SORT_NAME, which
 * orders components for XML output, and toStringID. Subclasses change the name through setName
 * during edit, then write the object.
 */
package com.talderex.model.type;

import com.talderex.model.AttributeReader;
import com.talderex.model.AttributeWriter;
import com.talderex.model.DBElement;
import com.talderex.model.ModelObject;
import com.talderex.model.TypeInfo;
import com.talderex.model.TypeInfoGroup;
import com.talderex.model.attribute.Name;
import com.talderex.model.attribute.Named;
import com.talderex.model.data.component.ComponentData;

import java.util.Comparator;

import org.jetbrains.annotations.MustBeInvokedByOverriders;

public abstract class Component extends ModelObject implements Named {
   // ==============================================================================================
   // Constants and Configuration
   // ==============================================================================================

   public static final TypeInfoGroup<Component> TI = TypeInfoGroup.of();

   /**
    * Orders components by their Name values.
    */
   public static final Comparator<Component> SORT_NAME = Comparator.comparing(Component::name);

   // ==============================================================================================
   // Fields
   // ==============================================================================================

   private Name name;

   // ==============================================================================================
   // Constructors
   // ==============================================================================================

   protected Component(DBElement element) {
      super(element);
      // Loading path: the name is read from the stored element.
      name = Name.of(element);
   }


   protected Component(TypeInfo<?> ti, ComponentData data) {
      // Creation path: the name comes from the data.
      super(ti);
      name = data.name();
   }

   // ==============================================================================================
   // Methods
   // ==============================================================================================

   protected final void setName(Name value) {
      // Assigns only when the value differs; persisting is left to the caller, as Bus.edit calls
      // write afterwards.
      if (!name.equals(value)) {
         name = value;
      }
   }


   // ==============================================================================================
   // Accessing
   // ==============================================================================================

   @Override
   protected final String toStringID() { return name.toString(); }


   // ==============================================================================================
   // Class Methods
   // ==============================================================================================

   protected static void write(AttributeReader reader, AttributeWriter writer) {
      // Copies only the name from a reader; subclass writers such as CANBus.write call it before
      // adding their own fields.
      writer.set(Name.of(reader));
   }

   @Override
   @MustBeInvokedByOverriders
   protected void writeAttributes(AttributeWriter writer) {
      super.writeAttributes(writer);
      // The name is written after ModelObject's attributes, and subclass overrides add their
      // fields after it.
      writer.set(name);
   }


   /**
    * Final, so every component reports the name held here.
    */
   @Override
   public final Name name() { return name; }
}
