/*
 * Gson-mapped number lookup result: name, queried number, label, type, alarm level, channel, count
 * and location.
 */
package com.belvatro.security.plugin.ctsubnumber.model.numberquery;

import com.belvatro.framework.network.GsonEntity;

public class NumberInfoEntity extends GsonEntity {
	public String name;				//号码名称
	public String query_number;		//查询号码
	public String label;			//标签
	public int type;				//标注类型
	public int alarm_level = 0;		//报警等级
	public String channel;			//渠道
	public int count;				//次数
	public String location;
}
