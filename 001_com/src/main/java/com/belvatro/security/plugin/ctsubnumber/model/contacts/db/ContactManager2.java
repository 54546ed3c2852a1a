/*
 * Keeps contacts and their phone numbers in two tables and mirrors every change into
 * ContactSearchManager's SIM contact list. ContactTable holds one row per contact, and
 * ContactNumTable holds one row per number, linked by contact id. Writes go to the contact table
 * first so the id is known before number rows are written. Reads load the contact row and then
 * attach its numbers. A single lazily created instance holds both table objects.
 */
package com.belvatro.security.plugin.ctsubnumber.model.contacts.db;

import com.belvatro.framework.base.PiInstance;
import com.belvatro.security.plugin.T9Search.search.ContactSearchManager;

import java.util.ArrayList;

import meri.pluginsdk.PluginContext2;

/**
 * 管理联系人及关联的号码
 */

public class ContactManager2 {
    private ContactTable contactTable;
    private ContactNumTable numTable;

    private static ContactManager2 instance;

    /**
     * Built on the first call from PiInstance's plugin context 503 and reused for every later
     * call.
     */
    public static ContactManager2 getInstance() {
        if (instance == null) {
            instance = new ContactManager2(PiInstance.getPluginContext(503));
        }
        return instance;
    }

    private ContactManager2(PluginContext2 pluginContext2) {
        contactTable = new ContactTable(pluginContext2);
        numTable = new ContactNumTable(pluginContext2);
    }

    /**
     * 添加一个联系人
     */
    public int add(SNContact contact) {
        // The new row id must be stored on the contact before insertNumbers, which writes it into
        // each number row's contact_id.
        contact.id = contactTable.insert(contact);
        numTable.insertNumbers(contact);
        contact.saved = true;
        ContactSearchManager.getInstance().addSimContact(contact);
        return contact.id;
    }

    /**
     * 更新一个联系人
     */
    public void update(SNContact contact) {
        // Numbers are replaced wholesale: every row for this id is deleted and the current list
        // reinserted, so numbers dropped from contact.numbers are gone afterwards.
        contact.saved = true;
        contactTable.update(contact);
        numTable.delete(contact.id);
        numTable.insertNumbers(contact);
        ContactSearchManager.getInstance().replaceSimContact(contact);
    }

    /**
     * 获得全部联系人
     */
    public ArrayList<SNContact> getAll() {
        // Null when the contact table is empty or its read failed; otherwise each contact gets its
        // numbers through a separate query.
        ArrayList<SNContact> all = contactTable.getAll();
        if (all == null)
            return null;
        int count = all.size();
        for (int i = 0; i < count; i++) {
            all.get(i).numbers = numTable.getNumbers(all.get(i).id);
        }
        return all;
    }

    /**
     * 根据Id获得
     */
    public SNContact getById(int id) {
        SNContact contact = contactTable.getById(id);
        if (contact == null)
            return null;
        contact.numbers = numTable.getNumbers(id);
        return contact;
    }

    /**
     * 根据号码获得
     */
    public SNContact getByNumber(String number) {
        // A number that matches no row gives -1, which is then looked up as an id. If several
        // contacts share the number, the first row the query returns decides.
        return getById(numTable.findContactIdByNumber(number));
    }

    /**
     * 根据ID删除联系人
     */
    public void removeById(int id) {
        // The contact is read before the deletes because the search manager needs the full object;
        // afterwards getById would return null.
        ContactSearchManager.getInstance().removeSimContact(getById(id));
        contactTable.delete(id);
        numTable.delete(id);
    }

    /**
     * 删除某个联系人的一个号码
     */
    public void removeNumber(int contactId, String number) {
        SNContact contact = getById(contactId);
        if (contact == null || contact.numbers == null)
            return;
        // A contact is never left without numbers: with one number or none, the whole contact is
        // removed, whichever number was passed. For example, numbers ["111"] with removeNumber(id,
        // "111") deletes the contact and its row.
        if (contact.numbers.size() <= 1) {
            removeById(contactId);
            return;
        }
        // Deletes every row of this contact equal to number, while the in-memory list drops only
        // its first equal entry before the search index is refreshed.
        numTable.deleteNumber(contactId, number);
        contact.numbers.remove(number);
        ContactSearchManager.getInstance().replaceSimContact(contact);
    }

    /**
     * 删除所有联系人以及关联的号码
     */
    public void deleteAll() {
        ContactSearchManager.getInstance().clearSimContacts();
        contactTable.deleteAll();
        numTable.deleteAll();
    }
}
