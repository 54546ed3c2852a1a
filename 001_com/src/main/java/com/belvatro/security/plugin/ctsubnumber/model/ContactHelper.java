/*
 * Thin static wrappers that pass plugin context 503 to ContactManager to list, look up, add and
 * delete contacts. CallLogHelper uses getContactByPhone as its fallback source of names.
 */
package com.belvatro.security.plugin.ctsubnumber.model;

import com.belvatro.framework.base.PiInstance;
import com.belvatro.framework.phone.ContactManager;

import pelmelix.common.module.aresengine.f;

import java.util.List;

public class ContactHelper {

    /* below for contact data funcs */
	
	private static boolean hasReportedStats = true;
	
    public static List<f> getAllContacts() {
        return ContactManager.getAllContactList(PiInstance
                .getPluginContext(503));
    }

    /**
     * Returns ContactManager's result as is. CallLogHelper treats null as no match.
     */
    public static f getContactByPhone(String num) {
        return ContactManager.getContactByPhone(PiInstance
                .getPluginContext(503), num);
    }

    public static void addContact(String num, String name) {
        ContactManager.addContact(PiInstance.getPluginContext(503), num, name);
    }

    public static void deleteContact(String num) {
        ContactManager.deleteContact(PiInstance.getPluginContext(503), num);
    }

    /* above for contact data funcs */

}
