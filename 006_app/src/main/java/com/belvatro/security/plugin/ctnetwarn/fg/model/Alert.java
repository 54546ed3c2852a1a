/*
 * Gson model for an alert: a begin and end time window plus a list of entries, each with a url and
 * a spite string.
 */
package com.belvatro.security.plugin.ctnetwarn.fg.model;

import com.belvatro.framework.network.GsonEntity;

import java.util.List;

public class Alert extends GsonEntity {
   
   public AlertTime time;
   public List<AlertData> data;
   
   public class AlertTime {
      
      public String begin;
      public String end;
   }
   
   public class AlertData {
      
      public String url;
      public String spite;
   }
}
