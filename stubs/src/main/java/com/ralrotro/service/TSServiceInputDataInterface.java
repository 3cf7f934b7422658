// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.service;

/** Options passed to a service (layout, routing, labeling), per owner object. */
public interface TSServiceInputDataInterface {

    void setOption(Object owner, String name, Object value);
}
