package com.belvatro.security.plugin.ctredphone.fg.contacts;

import com.belvatro.security.plugin.ctredphone.fg.components.LetterOverlayController;

/** Letter index of the red-phone contact list. */
public class ContactLetterIndex {

    /** What LetterOverlayController asks of the contact list: letter of a row, row of a letter. */
    public interface Indexer extends LetterOverlayController.LetterIndexer {
    }
}
