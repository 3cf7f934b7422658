/*
 * GPTP device variant whose referenced object is a Sensor. Storage and the reference come from
 * GPTPDevice; only the deletion check and object lookup are redirected to Sensor.TI, and TI is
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
import com.talderex.model.type.Sensor;

import org.jetbrains.annotations.TestOnly;

public final class GPTPSensor extends GPTPDevice {

  public static final TypeInfo<GPTPSensor> TI = TypeInfo.of(GPTPDevice.TI, GPTPSensor.class, DBElementType.GPTP_SENSOR, GPTPSensor::new);

  private GPTPSensor(DBElement element) {
    super(element);
  }

  private GPTPSensor(GPTPDomain domain, Sensor sensor) {
    super(TI, domain, sensor);
  }

  public static GPTPSensor create(GPTPDomain domain, Sensor sensor) {
    return new GPTPSensor(domain, sensor);
  }

  @TestOnly
  public static GPTPSensor get(Name sensorName) {
    // Resolves the sensor by name, then finds the GPTP device that references it through the
    // inherited ObjectRef.
    return TI.get(ObjectRef.of(Sensor.TI.get(sensorName)));
  }

  @Override
  public boolean isObjectDeleted(ITransaction transaction) {
    return transaction.isDeleted(Sensor.TI, objectOID());
  }

  @Override
  public Sensor object() {
    return Sensor.TI.get(objectOID());
  }

  public static void write(ModelReader reader, AttributeWriter writer) {
    GPTPDevice.write(reader, writer);
  }
}
