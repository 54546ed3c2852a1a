package com.obvidor.service;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.HashMap;

import app.resources.MessageCodes;
import app.resources.ServiceCallLogger;
import pelmelix.common.TagUtil;

/**
 * Service-call logger that stays silent until a delayed handler message enables it; getInstance
 * keeps one instance per class loader.
 */
public class ServiceLogger
  implements ServiceCallLogger
{
  private static ServiceLogger instance;
  /**
   * Entry i-1 names service id i; the "**" slot stands for id 13, which has no case in
   * ServiceCache.
   */
  private static final String[] serviceNames = { "插件化Window服务", "插件化activity服务", "插件化定时器服务", "线程池服务", "鲨鱼网络服务", "RQD上报服务", "工作队列", "宿主消息服务", "存储服务", "PackageManager队列服务", "Root脚本服务", "系统信息服务", "**", "通知栏服务", "bvt统计服务", "短信联系人pim服务", "云指令服务", "权限注入服务", "双卡服务" };
  /**
   * Keyed by the int cast of a tag, matching the cast logInternal applies before its lookup.
   * Repeated puts below overwrite an entry with the same value.
   */
  private static HashMap<Integer, String> moduleNames = new HashMap<>();
  private boolean logEnabled = false;
  /**
   * Runs on the main looper: message 1 registers the intent listeners, and message 2 turns logging
   * on.
   */
  private Handler mHandler = new Handler(Looper.getMainLooper())
  {
    @Override
    public void handleMessage(Message paramAnonymousMessage)
    {
      switch (paramAnonymousMessage.what)
      {
      case 1:
        ServiceLogger.this.registerIntentListeners();
        break;
      case 2:
        ServiceLogger.this.logEnabled = true;
        break;
      default:
        break;
      }
    }
  };
  private MessageCodes.IntentReceiver intentListener = new MessageCodes.IntentReceiver()
  {
    @Override
    public void onReceive(int paramAnonymousInt, Intent paramAnonymousIntent)
    {
      // 1012 turns logging off at once and cancels any pending enable. 1013 turns it on 60 seconds
      // later, and each repeated 1013 queues another enable.
      if (paramAnonymousInt == 1012)
      {
        ServiceLogger.this.mHandler.removeMessages(2);
        ServiceLogger.this.logEnabled = false;
      }
      else if (paramAnonymousInt == 1013)
      {
        ServiceLogger.this.mHandler.sendEmptyMessageDelayed(2, 60000L);
      }
    }
  };
  
  private ServiceLogger()
  {
    initModuleNames();
    // Listener registration waits 30 seconds; until then neither code is heard and logging stays
    // off.
    this.mHandler.sendEmptyMessageDelayed(1, 30000L);
  }
  
  public static ServiceLogger getInstance()
  {
    if (instance == null)
    {
      synchronized (ServiceLogger.class)
      {
        if (instance == null) {
          instance = new ServiceLogger();
        }
      }
    }
    return instance;
  }
  
  private void initModuleNames()
  {
    moduleNames.put((int)TagUtil.makeTag(2, 4294967296L), "TMS");
    moduleNames.put((int)TagUtil.makeTag(1, 4294967296L), "TMS");
    moduleNames.put((int)TagUtil.makeTag(1, 0L), "框架");
    moduleNames.put(227, "Qogir");
    moduleNames.put(113, "Qogir");
    moduleNames.put(137, "Qogir");
    moduleNames.put(121, "唐古拉");
    moduleNames.put(119, "唐古拉");
    moduleNames.put(237, "沸点");
    moduleNames.put(163, "沸点");
    moduleNames.put(235, "沸点");
    moduleNames.put(159, "沸点");
    moduleNames.put(157, "沸点");
    moduleNames.put(151, "沸点");
    moduleNames.put(153, "沸点");
    moduleNames.put(155, "沸点");
    moduleNames.put(217, "沸点");
    moduleNames.put(221, "沸点");
    moduleNames.put(163, "沸点");
    moduleNames.put(159, "沸点");
    moduleNames.put(207, "沸点");
    moduleNames.put(237, "沸点");
    moduleNames.put(161, "沸点");
    moduleNames.put(145, "氧气");
    moduleNames.put(147, "氧气");
    moduleNames.put(171, "氧气");
    moduleNames.put(141, "氧气");
    moduleNames.put(181, "风云");
    moduleNames.put(123, "风云");
    moduleNames.put(231, "风云");
    moduleNames.put(183, "风云");
    moduleNames.put(225, "风云");
    moduleNames.put(135, "风云");
    moduleNames.put(205, "风云");
    moduleNames.put(185, "泰山");
    moduleNames.put(139, "泰山");
    moduleNames.put(215, "泰山");
    moduleNames.put(115, "泰山");
    moduleNames.put(131, "泰山");
    moduleNames.put(241, "泰山");
    moduleNames.put(243, "泰山");
  }
  
  private void registerIntentListeners()
  {
    // Service 8 must be a MessageCodes instance, or the cast throws on the main thread.
    MessageCodes messageService = (MessageCodes)ServiceCache.getBaseService(8);
    messageService.registerReceiver(1012, this.intentListener);
    messageService.registerReceiver(1013, this.intentListener);
  }
  
  @Override
  public void logService(int paramInt, long paramLong)
  {
    // Ids above the array length are logged as "unknow".
    logInternal("公共服务",
        paramInt <= serviceNames.length ? "ServiceName:" + serviceNames[(paramInt - 1)]
        : "ServiceName:" + "unknow", paramLong);
  }
  
  @Override
  public void log(String paramString)
  {
    // -1 marks a handler task with no tag.
    logInternal("Handle任务", paramString, -1L);
  }
  
  @Override
  public void logShark(String paramString)
  {
    logInternal("Shark网络", paramString, (int)TagUtil.makeTag(1, 0L));
  }
  
  @Override
  public void log(String paramString1, String paramString2, long paramLong)
  {
    logInternal(paramString1, paramString2, paramLong);
  }
  
  // Collects the calling thread's stack, skipping frames of the logging and service lookup code.
  private void logInternal(String paramString1, String paramString2, long paramLong)
  {
    // While logging is disabled, a call costs nothing beyond this check.
    if (this.logEnabled)
    {
      if (moduleNames.get((int)paramLong) == null) {
        Long.toString(paramLong);
      }
      StackTraceElement[] elements = Thread.getAllStackTraces().get(Thread.currentThread());
      StringBuilder builder = new StringBuilder();
      if (elements != null)
      {
        for (StackTraceElement element : elements)
        {
          String frame = element.toString();
          if (!frame.contains("dalvik.system.VMStack.getThreadStackTrace")
              && !frame.contains("java.lang.Thread.getStackTrace")
              && !frame.contains("java.lang.Thread.getAllStackTraces")
              && !frame.contains("com.obvidor.service.ServiceLogger.log")
              && !frame.contains("com.obvidor.service.ServiceLogger.callService")
              && !frame.contains("com.obvidor.service.ServiceCenter.getService")
              && !frame.contains("com.obvidor.service.ServiceCenter.getHostUseService")
              && !frame.contains("com.obvidor.service.ServiceCenter.getTmsUseService")
              && !frame.contains("com.obvidor.service.ServiceCenter.getPiUseService")) {
            builder.append(frame);
          }
        }
      }
    }
  }
}
