package com.belvatro.framework.network;

/**
 * Gson 实体基类。
 *
 */
public abstract class GsonEntity {
}
