/*
 * Gson model for a list of broadcast items. Each item holds an id, time, title, summary and two
 * URLs, all kept as plain strings.
 */
package com.belvatro.security.plugin.ctnetwarn.fg.model;

import com.belvatro.framework.network.GsonEntity;

import java.util.List;

public class Broadcast extends GsonEntity {
   
   public List<BroadcastBean> broadcastData;
   
   public class BroadcastBean {
      
      public String broadcastId;
      public String broadcastTime;
      public String broadcastTitle;
      public String summary;
      public String contentUrl;
      public String pageUrl;
   }
}
