/*
 * GPTP device variant whose referenced object is a Switch. Storage and the reference come from
 * GPTPDevice; only the deletion check and object lookup are redirected to Switch.TI, and TI is
 * registered under GPTPDevice.TI.
 */
package com.talderex.model.type.gptp;

import com.talderex.model.AttributeWriter;
import com.talderex.model.DBElement;
import com.talderex.model.DBElementType;
import com.talderex.model.ITransaction;
import com.talderex.model.ModelReader;
import com.talderex.model.TypeInfo;
import com.talderex.model.attribute.Name;
import com.talderex.model.type.Switch;

import org.jetbrains.annotations.TestOnly;

public final class GPTPSwitch extends GPTPDevice {

  public static final TypeInfo<GPTPSwitch> TI = TypeInfo.of(GPTPDevice.TI, GPTPSwitch.class, DBElementType.GPTP_SWITCH, GPTPSwitch::new);

  private GPTPSwitch(DBElement element) {
    super(element);
  }

  private GPTPSwitch(GPTPDomain domain, Switch device) {
    super(TI, domain, device);
  }

  public static GPTPSwitch create(GPTPDomain domain, Switch device) {
    return new GPTPSwitch(domain, device);
  }

  @TestOnly
  public static GPTPSwitch get(Name switchName) {
    // Resolves the switch by name, then finds the GPTP device that references it through the
    // inherited ObjectRef.
    return TI.get(ObjectRef.of(Switch.TI.get(switchName)));
  }

  @Override
  public boolean isObjectDeleted(ITransaction transaction) {
    return transaction.isDeleted(Switch.TI, objectOID());
  }

  @Override
  public Switch object() {
    return Switch.TI.get(objectOID());
  }

  public static void write(ModelReader reader, AttributeWriter writer) {
    GPTPDevice.write(reader, writer);
  }
}
