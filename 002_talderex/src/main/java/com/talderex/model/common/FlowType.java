package com.talderex.model.common;

/**
 * Types of flows.
 */
public enum FlowType {
    /**
     * In IPDUFlowInfo, CAN, Ethernet, FlexRay and LIN frames all use FRAME.
     */
    CAPTURED_STREAM,
    DATAGRAM,
    FRAME
}
