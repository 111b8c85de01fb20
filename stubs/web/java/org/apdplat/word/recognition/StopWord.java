// Stand-in for org.apdplat.word.recognition.StopWord of org.apdplat:word 1.3, whose stop-word set
// is private; TaobaoSearch adds its own stop words (table WordStopKey) to a public stopwords. The
// set starts with the library's stopwords.txt. Only the members TaobaoSearch and the library call.
package org.apdplat.word.recognition;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apdplat.word.segmentation.Word;

public class StopWord {
    /** 停用词 */
    public static final Set<String> stopwords = Collections.synchronizedSet(new HashSet<String>());

    static {
        try (InputStream in = StopWord.class.getResourceAsStream("/stopwords.txt")) {
            if (in != null) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                String line;
                while ((line = reader.readLine()) != null) {
                    line = line.trim();
                    if (line.length() > 0 && !line.startsWith("#")) {
                        stopwords.add(line);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 停用词,或既不是数字也不是汉字的单个字符 */
    public static boolean is(String word) {
        if (word == null) {
            return false;
        }
        word = word.trim();
        if (word.length() == 1) {
            char c = word.charAt(0);
            if (!(c >= '0' && c <= '9') && !(c >= '\u4e00' && c <= '\u9fa5')) {
                return true;
            }
        }
        return stopwords.contains(word);
    }

    /** 从列表中去掉停用词 */
    public static void filterStopWords(List<Word> words) {
        Iterator<Word> it = words.iterator();
        while (it.hasNext()) {
            if (is(it.next().getText())) {
                it.remove();
            }
        }
    }
}
