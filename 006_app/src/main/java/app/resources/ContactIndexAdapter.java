package app.resources;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import pelmelix.common.module.aresengine.f;
import pelmelix.common.tcc.PinyinMatch;

/*
 * Keeps a list of contact entries sorted by their pinyin keys, filters them
 * against a typed pattern (by the pinyin of the name or by the phone number)
 * and supports lookup by leading letter. Matched entries are ranked by a
 * score and sorted in descending order.
 */
public class ContactIndexAdapter extends AbstractSelectionList implements CandidateSource {

    /**
     * Orders contacts by short key, then by the first character of the name, then by the full key,
     * and finally by id. keyProvider must be set before any sort that uses this comparator.
     */
    class ContactComparator implements
            Comparator {
        /*
         * (non-Javadoc)
         *
         * @see java.util.Comparator#compare(java.lang.Object,
         * java.lang.Object)
         */
        @Override
        public int compare(Object lhs, Object rhs) {
            return compareContacts((f) lhs, (f) rhs);
        }

        /**
         * Compares byte by byte as signed Java bytes, so any byte of 0x80 or above sorts before
         * every ASCII byte. A null key counts as empty.
         */
        int compareKeys(byte[] keyLhs, byte[] keyRhs) {
            int lenLhs = keyLhs == null ? 0 : keyLhs.length;
            int lenRhs = keyRhs == null ? 0 : keyRhs.length;
            int len = lenLhs > lenRhs ? lenRhs : lenLhs;
            for (int i = 0; i < len; i++) {
                if (keyLhs[i] < keyRhs[i])
                    return -1;
                else if (keyLhs[i] > keyRhs[i])
                    return 1;
            }
            // On an equal prefix the shorter key sorts first, so "ab" comes before "abc".
            return lenLhs == lenRhs ? 0 : lenLhs < lenRhs ? -1 : 1;
        }

        /**
         * @param lhs
         * @param rhs
         * @return a negative, zero or positive value as lhs sorts before, with or after rhs.
         */
        public int compareContacts(f lhs,
                                   f rhs) {
            // First of all - compare on the key
            int ret = compareKeys(keyProvider.getKey(lhs.id),
                    keyProvider.getKey(rhs.id));
            if (ret == 0) {
                String l = firstLetter(lhs);
                String r = firstLetter(rhs);
                ret = l.compareTo(r);
                if (ret == 0) {
                    // Then compare the keys of the rest of the names, and finally the ids.
                    ret = compareKeys(keyProvider.getFullKey(lhs.id),
                            keyProvider.getFullKey(rhs.id));
                    if (ret == 0) {
                        int llhs = lhs.id;
                        int lrhs = rhs.id;
                        // Ids are compared rather than subtracted, so ids at opposite ends of the
                        // int range cannot overflow.
                        ret = llhs < lrhs ? -1 : llhs > lrhs ? 1 : 0;
                    }
                }
            }
            return ret;
        }

        /**
         * @param lhs
         * @return the first character of a non-empty name, otherwise an empty string
         */
        private String firstLetter(f lhs) {
            // A null or empty name yields "", which sorts before any one-character string.
            return lhs.name != null && lhs.name.length() != 0
                    ? String.valueOf(lhs.name.charAt(0)) : "";
        }
    }

    // Number of items to filter when no label is cached; -1 means all items.
    int fixedCount = -1;
    /**
     * These are Candidate wrappers around items. Filtering and sorting reorder this array, while
     * items keeps the partitioned order.
     */
    protected Candidate[] sortedItems;
    // Number of selected items kept at the front of items.
    private int partitionIndex;

    // True while no pattern is set and the items are shown in their original order.
    boolean showAll = true;
    private Context mContext;
    private PinyinMatch pinyinMatcher;

    private KeyProvider keyProvider;

    public ContactIndexAdapter(Context context) {
        mContext = context;
        pinyinMatcher = new PinyinMatch(mContext);
    }

    /**
     * Sets the key provider to be assigned to this adapter.
     * @param provider
     */
    public void setKeyProvider(KeyProvider provider) {
        keyProvider = provider;
    }

    @Override
    public List<f> mapToItems(List<f> selectionSet) {
    	setItems(selectionSet);
    	return getAllItems();
    }

    @Override
    public List<f> getAllItems() {
        // Arrays.asList returns a fixed-size list backed by items, so set calls on it write into
        // the array.
        return items != null ? Arrays.asList(items) : new ArrayList<f>();
    }

    @Override
    public char charAt(int i) {
        char ch = '#';
        // Selected items at the front are indexed under '#'.
        if (i >= partitionIndex) {
            if (sortedItems != null && i < sortedItems.length && i >= 0) {
                try {
                    f item = sortedItems[i].getItem();
                    if (item != null) {
                        byte[] key = keyProvider.getKey(item.id);
                        if (key != null && key.length > 0) {
                            char first = (char) key[0];
                            // '{' marks names without a key; they stay under '#'.
                            if (first != '{') {
                                // Subtracting 32 uppercases ASCII letters: 'a' (97) becomes 'A'
                                // (65). A key starting with '`' (96) becomes '@' (64).
                                ch = (char) (first - 32);
                            }
                            return ch;
                        }
                    }
                } catch (Throwable e) {
                    // Any failure here, including a missing key provider, reports no letter.
                    return '\0';
                }
                // Reached when the item or its key is null or empty.
                ch = '\0';
            } else {
                // If i exceeds the scope of sorted items, no letter returned.
                ch = '\0';
            }
        }
        return ch;
    }

    @Override
    public boolean isValidIndex(int i) {
        return false;
    }

    @Override
    protected void setItems(List<f> list) {
		System.currentTimeMillis();
		super.setItems(list);
    	if (items != null) {
            if (null == keyProvider) {
            		// The default table is built once, from the items present now. Later calls
            		// reuse it, and getKey returns null for ids added afterwards.
            		keyProvider = new PinyinKeyTable(
            				pinyinMatcher, items);
            }
            System.currentTimeMillis();
            // Partitioning reads keys, so it must run after the provider exists. It must also run
            // before sortedItems is built, because that copy takes the sorted order.
            partitionContacts();
	    	sortedItems = new Candidate[items.length];
	    	// Example: with three items the positions are 2, 1, 0.
	    	for (int i = 0; i < sortedItems.length; i++) {
	    		sortedItems[i] = new Candidate();
	    		sortedItems[i].setItem(items[i]);
	    		// Positions are assigned in reverse order.
	    		sortedItems[i].setPosition(sortedItems.length - 1 - i);
	    	}
    	}
    }

    /**
     * Only end offsets are cleared; start offsets and ranks are kept.
     */
    private void resetItemScores() {
    	if (sortedItems != null) {
	        for (int i = 0; i < sortedItems.length; i++) {
	            sortedItems[i].setEndOffset((short) 0);
	        }
    	}
    }

    protected int getItemCount() {
        return sortedItems == null ? 0 : sortedItems.length;
    }

    /**
     * Filters the items against the given pattern. Cached labels of earlier
     * patterns that prefix the new one are reused to narrow the candidates.
     *
     * @param pattern
     *            The current search/filtering pattern.
     */
    private void applyFilter(String pattern) {
        int lastMatchPos;
        // A null pattern changes nothing, not even text.
        if (pattern == null) {
            // Match not permitted. Just leave it along!
        } else if ((text = pattern = pattern.toLowerCase()).length() == 0) {
            // Empty pattern: restore all items, drop all labels and reset the offsets.
            count = getTotalCount();
            // Candidates are rebuilt in item order, which undoes any earlier filtering or sorting.
            if (items != null) {
		        sortedItems = new Candidate[items.length];
		        for (int i = 0; i < sortedItems.length; i++) {
		            sortedItems[i] = new Candidate();
		            sortedItems[i].setItem(items[i]);
		            // Positions are assigned in reverse order.
		            sortedItems[i].setPosition(sortedItems.length - 1 - i);
		        }
            }
            labels.clear();
            resetItemScores();
        } else {
            // labels works as a stack of (pattern, match count) pairs, and each label prefixes the
            // next. The matches of the last label are the first index entries of sortedItems.
            lastMatchPos = labels.size();
            int i;
            // Reverse-iterate the labels and keep those up to the last one that prefixes the pattern.
            for (i = lastMatchPos - 1; i >= 0; i--) {
                LabeledIndex idx = labels.get(i);
                // Narrowing to the matches of a prefix relies on the rule that any item matching
                // the pattern also matches each of its prefixes.
                if (isPrefixOf(idx.label, pattern)) {
                    // Remove the labels after the matching one.
                    for (int j = lastMatchPos - 1; j >= i + 1; j--) {
                        labels.remove(j);
                    }
                    break;
                } else if (i == 0) {
                    // No label matches.
                    labels.clear();
                }
            }

            // Number of candidates: those kept by the last label, otherwise all items.
            lastMatchPos = labels.size() == 0 ? (fixedCount == -1 ? getItemCount()
                    : fixedCount) : labels.get(labels.size() - 1).index;
            if (lastMatchPos == 0) {
                // No reachable items.
                count = 0;
            } else {
                // The kept label prefixes the pattern, so equal length means it is the same
                // pattern. Its matches are already at the front, so only their scores are
                // refreshed.
                if (labels.size() > 0 && labels.get(labels.size() - 1).label.length() == pattern.length()) {
                    // The pattern is already cached: compute the scores without further sorting.
                    count = lastMatchPos;
                    for (i = 0; i < count; i++) {
                        computeMatchScore(sortedItems[i].getItem(), pattern, sortedItems[i]);
                    }
                } else {
                    MarkedItem[] mis = new MarkedItem[lastMatchPos];
                    for (i = 0; i < lastMatchPos; i++) {
                        mis[i] = new MarkedItem();
                        mis[i].mark = computeMatchScore(sortedItems[i].getItem(), pattern, sortedItems[i]);
                        mis[i].payload = sortedItems[i];
                    }
                    // Move the matched items (mark > 0) to the front and the others to the back.
                    int first = 0;
                    // This is a two-pointer pass, and the order within each part is not kept.
                    // sortedItems changes only on swaps, so it stays in step with mis.
                    for (i = lastMatchPos - 1; i > first; ) {
                        if (mis[first].mark > 0) {
                            first++;
                        } else if (mis[i].mark == 0) {
                            i--;
                        } else {
                            MarkedItem tmp = mis[first];
                            mis[first] = mis[i];
                            mis[i] = tmp;
                            sortedItems[first] = (Candidate)mis[first].payload;
                            sortedItems[i] = (Candidate)mis[i].payload;
                            first++;
                            i--;
                        }
                    }
                    // i is where the pointers met. Example: marks [5, 0, 3] swap to [5, 3, 0] with
                    // i = 1, and mis[1].mark > 0 gives a count of 2.
                    count = i < 0 ? 0: (mis[i].mark > 0 ? i + 1 : i);

                    // Remember the number of matches for this pattern.
                    labels.add(new LabeledIndex(pattern, count));
                }
            }
        }
    }

    /**
     * After filtering, the whole candidate array is sorted in reverse of Candidate's natural
     * order. showAll decides whether getItem and mapPosition read items or sortedItems.
     */
    @Override
    public synchronized void setText(String pattern) {
        applyFilter(pattern);
        if (pattern != null && pattern.length() > 0) {
            sortItems();
            showAll = false;
        } else {
            showAll = true;
        }
    }

    private void sortItems() {
        if (sortedItems != null) {
            java.util.Arrays.sort(sortedItems, Collections.reverseOrder());
        }
    }


    /**
     * Moves the selected items to the front and sorts both parts separately.
     */
    public void partitionContacts() {
        if (items == null) {
            // Don't do anything.
        } else {
            System.currentTimeMillis();
            // partitionIndex is the boundary that charAt and indexOfChar use to skip the selected
            // part.
            partitionIndex = partitionSelected(items);

            if (partitionIndex > 0) {
                Arrays.sort(items, 0, partitionIndex, new ContactComparator());
            }

            System.currentTimeMillis();

            Arrays.sort(items, partitionIndex, items.length, new ContactComparator());
        }
    }

    // Moves the items whose key is selected to the front and returns their count.
    protected int partitionSelected(f[] data) {
        if (selectedIds == null || selectedIds.size() == 0) {
            // Empty selection set is impossible to split the items into two parts.
            return 0;
        }
        // Example with selection marks S, U, S: the first S stays, the U swaps with the last S,
        // and 2 is returned. Null or empty data returns 0.
        int left = 0, right = data == null ? 0 : data.length;
        // running is cleared only after the left element failed the check. It stays false until a
        // swap moves left, so that element is not tested again.
        boolean running = true;
        for (right--; left < right; ) {
            if (running && selectedIds.contains(data[left].dzB)) {
                left++;
            } else if (selectedIds.contains(data[right].dzB)) {
                f item = data[left];
                data[left++] = data[right];
                data[right--] = item;
                running = true;
            } else {
                running = false;
                right--;
            }
        }
        // When the pointers meet on one element, that element's own selection decides the count.
        // When they cross, the count is right + 1, which equals left.
        int i = left == right && !selectedIds.contains(data[right].dzB) ? right : (right + 1);
        return i;
    }

    protected int computeMatchScore(f lhs, String pattern, Candidate candidate) {
        // Only scored when a candidate is passed in; its offsets and rank are set as well.
        int score = 0;
        AtomicInteger consumePos = new AtomicInteger();
        AtomicInteger consumeCount = new AtomicInteger();
        if (candidate != null) {
            if (candidate != null) {
                candidate.setStartOffset((short) 0);
                candidate.setEndOffset((short) 0);
            }
            // Step1. Match the name.
            String name = lhs.name;
            int score2 = 0;
            if (PinyinMatch.pinyinMatch(name, pattern, consumePos, consumeCount)) {
                // Matches that start earlier weigh more.
	            int nBias = (50000000 - 10000 * consumePos.get());
	            
	            // The bias reaches 0 from position 5,000 onward.
	            if (nBias < 0) 
	          		  nBias = 0;

                // Example: a match at position 2 that consumes 3 of 6 characters scores
                // 150,000,000 + 49,980,000 + 100 × 50 = 199,985,000.
                score2 = 150000000
                        + nBias
                        // Share of the name consumed by the match, in percent.
                        + 100
                        * (TextUtils.isEmpty(name) ? 0 : consumeCount.get() * 100 / name.length())
                        ;
                if (candidate != null) {
                    candidate.markSelected();
                    // Offsets are narrowed to short, so values above 32,767 wrap.
                    candidate.setStartOffset(consumePos.shortValue());
                    candidate.setEndOffset(consumeCount.shortValue());
                }
            }
            // If it's matched we pull up its eventual result; Otherwise the score turns to 0
            score += score2;
            // Step2. If step1 fails, we try to match the phone number string.
            if (score == 0 && lhs.Zg != null
                    && PinyinMatch.telNumStrMatch(lhs.Zg, pattern, consumePos, consumeCount)) {
                // Example: a match at position 0 covering 4 digits scores 100,000,000 + 50,000,000
                // + 40,000 = 150,040,000. score2 is 0 here, because this step runs only when the
                // name did not match.
                int pBias = 50000000 - 10000 * consumePos.get();
                score = 100000000
                	+ (pBias < 0 ? 0 : pBias)
                    + 10000 * consumeCount.get()
                    + score2;
                if (candidate != null) {
                    candidate.markDone();
                    candidate.setStartOffset(consumePos.shortValue());
                    candidate.setEndOffset(consumeCount.shortValue());
                }
            }
            // Step3. Neither the name nor the number matches.
            if (score == 0 && candidate != null) {
                candidate.markIdle();
            }
            candidate.setRank(score);
        }
        return score;
    }

    @Override
    public Candidate getNode(int pos) {
        // Only the upper bound is checked. The result is null when no candidates exist or pos is
        // past the end.
        return sortedItems != null && pos < sortedItems.length ? sortedItems[pos] : null;
    }

    /**
     * Returns the selection key of the item at the given position.
     */
    @Override
    public int mapPosition(int pos) {
    	// Integer.MIN_VALUE is returned when pos is out of range or when the lookup throws.
    	int id = Integer.MIN_VALUE;
        // The bound comes from items even in filtered mode, since sortedItems is always built with
        // the same length.
        if (pos < items.length) {
            try {
                id = showAll ? items[pos].dzB : sortedItems[pos].getItem().dzB;
            } catch (Throwable e) {
            }
        }
        return id;
    }

    /**
    * Returns the item at the given position.
    */
    @Override
    public f getItem(int pos) {
        f item = null;
        if (pos < items.length) {
            try {
                item = showAll ? items[pos] : sortedItems[pos].getItem();
            } catch (Throwable e) {
            }
        }
        return item;
    }

    @Override
    public List<Character> getCharacters() {
        ArrayList<Character> ls = null;
        f[] items = this.items;
        if (items != null && count <= items.length) {
            // Slots 0 to 25 stand for 'a' to 'z', and slot 26 for '{', the byte after 'z'. Only
            // the first count entries of items are scanned. The result is null when items is null
            // or count exceeds its length.
            boolean charset[] = new boolean[27];
            for (int i = 0; i < 27; i++) {
                charset[i] = false;
            }
            for (int i = 0; i < count; i++) {
                byte[] keys = keyProvider.getKey(items[i].id);
                if (keys != null) {
                    charset[keys[0] - 'a'] = true;
                }
            }
            ls = new ArrayList<Character>();
            for (int i = 0; i < 26; i++) {
                if (charset[i]) {
                    ls.add(Character.valueOf((char) ((char) i + 'A')));// 'a' -> 'A'
                }
            }
            // '{' (the slot after 'z') is shown as '#'
            if (charset[26]) {
                ls.add(Character.valueOf('#'));
            }
        }
        return ls;
    }

    @Override
    public int indexOfChar(char ch) {
        // '#' searches for '`' keys and '?' for '{' keys. Characters from 'A' upward get 32 added:
        // 'B' (66) becomes 'b' (98).
        byte key = (byte) (ch == '#' ? '`' : (ch) == '?' ? '{' : (byte) (ch >= 'A' ? ch + 32 : ch));
        int count1 = count > sortedItems.length ? sortedItems.length : count;
        // The search covers only the unselected part, from partitionIndex up to count.
        return binarySearchLetter(sortedItems, key, partitionIndex, count1 - partitionIndex);
    }

    /**
     * Returns the index of the first item whose key starts with
     * {@code letter}.
     * @param elements
     * @param letter
     * @param firstIndex
     * @param length
     * @return the first item as specified above, or the nearest position before
     * it (never less than {@code firstIndex}) if the letter is not found.
     */
    public int binarySearchLetter(
            Candidate[] elements, byte letter, int firstIndex, int length) {
        // Requires the range to be sorted by the first key byte. An empty range returns
        // firstIndex.
        int lastIndex = firstIndex + length - 1;
        int low = firstIndex;

        int mid = 0;
        while (low <= lastIndex) {
            mid = (low + lastIndex) >>> 1;
            byte[] midVal = keyProvider.getKey(elements[mid].getItem().id);
            if (midVal[0] < letter) {
                low = mid + 1;
            } else if (midVal[0] > letter) {
                lastIndex = mid - 1;
            } else {
                // Handle the case where the elements array contains
                // duplicate values
                if (low == lastIndex) {
                    return mid;
                }
                // mid is below lastIndex whenever low < lastIndex, so this still shrinks the range
                // and converges on the leftmost match.
                lastIndex = mid;
            }
        }
        if (lastIndex < mid) {
            mid--;
        }
        mid = mid < firstIndex ? firstIndex : mid;
        return mid;
    }

    @Override
    public void selectAll() {
        // Uses the first count entries of items, not of the filtered candidates.
        for (int i = 0; i < count; i++) {
            selectedIds.add(items[i].dzB);
        }
    }

    @Override
    public boolean isAllSelected() {
        // With no selection set, this is true only when there are also no candidates.
        return selectedIds != null && sortedItems != null ? selectedIds
                .size() == count : selectedIds != null ? false : sortedItems == null;
    }

    /**
     * Builds both keys for every item once, in the constructor.
     */
    class PinyinKeyTable implements KeyProvider {
        private PinyinMatch matcher;
        // Keys of the first character and of the rest of each name, by item id.
        private SparseArray<byte[]> shortKeys = new SparseArray();
        private SparseArray<byte[]> fullKeys = new SparseArray();

        public PinyinKeyTable(PinyinMatch p, f[] list) {
            matcher = p;
            // Caches match results by text, so a repeated first character or name tail is matched
            // only once. A null result is stored but still reads as a miss.
            HashMap<String, String> cache = new HashMap();
            for (int i = 0; i < list.length; i++) {
                assignKeys(list[i], cache);
            }
            cache.clear();
        }

        private void assignKeys(f item, HashMap<String, String> fetchedLabels) {
            String s = item.name != null ? item.name.trim() : null;
            if (s == null || s.length() == 0) {
                // '{' follows 'z' in byte order, so blank names sort after every letter key. '`'
                // precedes 'a', so prefixed keys sort first.
                shortKeys.put(item.id, toUtf8Bytes("{"));
                fullKeys.put(item.id, toUtf8Bytes("{"));
            } else {
                // Keys that don't start with a letter get a '`' prefix.
                String tok = String.valueOf(s.charAt(0));
                // A one-character name gets "{" as its full key.
                String rem = s.length() > 1 ? s.substring(1) : "{";

                String sz = (String) fetchedLabels.get(tok);
                if (sz == null) {
                    sz = matcher.match(tok);
                    fetchedLabels.put(tok, sz);
                }
                if (sz == null) {
                    shortKeys.put(item.id, toUtf8Bytes("{"));
                } else {
                    sz = sz.toLowerCase().trim();
                    String retained = sz.length() > 0 ? sz.charAt(0) < 'a' || sz.charAt(0) > 'z' ? ("`" + sz) : sz
                            : "`";
                    shortKeys.put(item.id, toUtf8Bytes(retained));
                }

                String full = (String) fetchedLabels.get(rem);
                if (full == null) {
                    full = matcher.match(rem);
                    fetchedLabels.put(rem, full);
                }
                if (full == null) {
                    fullKeys.put(item.id, toUtf8Bytes("{"));
                } else {
                    fullKeys.put(item.id, toUtf8Bytes(full));
                }
            }
        }

        private byte[] toUtf8Bytes(String s) {
            byte[] bytes = null;
            if (s != null) {
                try {
                    // UTF-8 is always supported, so the catch is not expected to run. Null input
                    // yields null.
                    bytes = s.getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            return bytes;
        }

        @Override
        public byte[] getKey(int id) {
            return shortKeys.get(id);
        }

        @Override
        public byte[] getFullKey(int id) {
            return fullKeys.get(id);
        }
    }

    /**
     * getKey returns the key of a name's first character, and getFullKey the key of the rest. The
     * comparator, charAt and binarySearchLetter read getKey()[0].
     */
    public static interface KeyProvider {
        byte[] getKey(int id);

        byte[] getFullKey(int id);
    }
}
