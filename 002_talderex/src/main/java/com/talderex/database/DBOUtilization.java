package com.talderex.database;

//Utilization: TX/FrameBuffer
public interface DBOUtilization
  {
    String name();
    double percentage();
  } // DBOUtilization
