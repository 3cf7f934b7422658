/*
 * Single model-wide comment text, fetched at the fixed COMMENT_OID, that users cannot delete. Text
 * is held as a string that may be null. edit turns null and empty input into null and writes only
 * when the value changes. The database form keeps the text under NAME_TEXT, and XML output is
 * produced only for text that is not blank.
 */
package com.talderex.model.type;

import com.talderex.model.Attribute;
import com.talderex.model.AttributeWriter;
import com.talderex.model.DBA;
import com.talderex.model.DBElement;
import com.talderex.model.DBElementType;
import com.talderex.model.ITransaction;
import com.talderex.model.ModelObject;
import com.talderex.model.ModelReader;
import com.talderex.model.SAName;
import com.talderex.model.TypeInfo;
import com.talderex.model.XMLWriter;
import com.talderex.model.attribute.OID;

import java.util.Optional;
import java.util.function.Predicate;

public final class Comment extends ModelObject {
   // ==============================================================================================
   // Constants and Configuration
   // ==============================================================================================

   public static final TypeInfo<Comment> TI = TypeInfo.of(Comment.class, DBElementType.COMMENT, Comment::new);

   /**
    * Attribute name under which the text is stored and read.
    */
   public static final SAName NAME_TEXT = SAName.of("text");

   // ==============================================================================================
   // Fields
   // ==============================================================================================

   private String text;

   // ==============================================================================================
   // Constructors
   // ==============================================================================================

   private Comment(DBElement element) {
      super(element);
      // An absent attribute leaves the text null.
      text = element.getString(NAME_TEXT).orElse(null);
   }

   // ==============================================================================================
   // Methods
   // ==============================================================================================

   @Override
   public Optional<? extends Enum<?>> canUserDelete() {
      // Always refuses user deletion with SYSTEM.
      return Optional.of(CanUserDeleteError.SYSTEM);
   }


   public void edit(ITransaction transaction, String text) {
      // An empty string becomes an empty Optional, so both "" and null clear the text.
      Optional<String> newText = Optional.ofNullable(text).filter(Predicate.not(String::isEmpty));
      // Comparing the old and new values as Optionals treats null and null as unchanged. With text
      // "a", edit("a") writes nothing, while edit("") stores null and writes.
      if (!Optional.ofNullable(this.text).equals(newText)) {
         this.text = newText.orElse(null);
         write(transaction);
      }
   }


   public static Comment get() {
      // The comment is the one object at the fixed comment OID.
      return TI.get(OID.COMMENT_OID);
   }


   /**
    * Blank text counts as empty here, although edit treats only "" as empty; text of only spaces
    * is kept but not exported.
    */
   public boolean isEmpty() {
      return Optional.ofNullable(text).
            filter(Predicate.not(String::isBlank)).
            isEmpty();
   }


   @Override
   public void remove(ITransaction transaction) {
      // Cannot be deleted
   }


   public Optional<String> text() { return Optional.ofNullable(text); }


   @Override
   protected String toStringID() { return ""; }


   // ==============================================================================================
   // Class Methods
   // ==============================================================================================

   public static void write(ModelReader reader, AttributeWriter writer) {
      // Copies the reader's text into the same DB attribute form that writeDB produces.
      writer.set(Attribute.DB.of(DBA.of(NAME_TEXT, reader.text())));
   }


   @Override
   public void write(XMLWriter writer) {
      super.write(writer);
      // The text becomes the element body after the base attributes.
      writer.setText(text);
   }


   @Override
   protected void writeDB(AttributeWriter writer) {
      super.writeDB(writer);
      // The text, possibly null, is stored under NAME_TEXT after the base DB attributes.
      writer.set(Attribute.DB.of(DBA.of(NAME_TEXT, text)));
   }


   public static void writeXML(XMLWriter parent) {
      Comment comment = get();
      // When the comment is empty or blank, no comment child is created at all.
      if (!comment.isEmpty()) {
         comment.write(parent.createChild(TI));
      }
   }
}
