/*
 * Gathers static accessors for the plugin data stores: three delegate to their class's
 * getInstance, the service store is looked up through the registered DaoManager, and each
 * createDaoHelper call builds a new helper.
 */
package com.tencent.qqpimsecure.dao;

import app.resources.DaoManager;
import app.resources.ManagerRegistry;

public abstract class DaoFactory {
  public static PiStore getPiDao() {
    return PiStore.getInstance();
  }

  public static CacheTimeDao getCompatDao() {
    return CacheTimeDao.getInstance();
  }

  public static DaoHelper createDaoHelper() {
    return new DaoHelper();
  }

  public static ServiceStore getServiceDao() {
    return ManagerRegistry.getManager(DaoManager.class).getDao(ServiceStore.class);
  }

  public static PiInfoDao getPluginDao() {
    return PiInfoDao.getInstance();
  }
}
