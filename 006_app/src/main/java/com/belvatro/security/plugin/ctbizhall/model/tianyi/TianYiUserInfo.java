/*
 * Holds a user's name and icon value, both as strings.
 */
package com.belvatro.security.plugin.ctbizhall.model.tianyi;

import com.belvatro.framework.network.GsonEntity;

public class TianYiUserInfo extends GsonEntity {
    public String fa_user_name;
    public String fa_user_icon;
}
