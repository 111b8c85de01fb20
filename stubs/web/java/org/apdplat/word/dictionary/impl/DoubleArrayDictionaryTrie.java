// Stand-in for org.apdplat.word.dictionary.impl.DoubleArrayDictionaryTrie of org.apdplat:word 1.3,
// which word.conf names as its dictionary (dic.class). The served class has no CustomerWord, which
// TaobaoSearch fills with its own new words (table WordNewKey); this one keeps the dictionary in a
// set and also accepts every word of CustomerWord. Only the Dictionary members the library calls.
package org.apdplat.word.dictionary.impl;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apdplat.word.dictionary.Dictionary;

public class DoubleArrayDictionaryTrie implements Dictionary {
    /** 自定义词,与词典中的词同样切分 */
    public static final Set<String> CustomerWord = Collections.synchronizedSet(new HashSet<String>());

    private final Set<String> words = new HashSet<String>();
    private int maxLength = 0;

    @Override
    public int getMaxLength() {
        int max = maxLength;
        synchronized (CustomerWord) {
            for (String w : CustomerWord) {
                max = Math.max(max, w.length());
            }
        }
        return max;
    }

    @Override
    public boolean contains(String item, int start, int length) {
        return contains(item.substring(start, start + length));
    }

    @Override
    public boolean contains(String item) {
        return words.contains(item) || CustomerWord.contains(item);
    }

    @Override
    public void addAll(List<String> items) {
        for (String item : items) {
            add(item);
        }
    }

    @Override
    public void add(String item) {
        item = item.trim();
        if (item.length() == 0) {
            return;
        }
        words.add(item);
        maxLength = Math.max(maxLength, item.length());
    }

    @Override
    public void removeAll(List<String> items) {
        for (String item : items) {
            remove(item);
        }
    }

    @Override
    public void remove(String item) {
        words.remove(item.trim());
    }

    @Override
    public void clear() {
        words.clear();
        maxLength = 0;
    }
}
