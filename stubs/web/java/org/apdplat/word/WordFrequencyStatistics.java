// Stand-in for org.apdplat.word.WordFrequencyStatistics of org.apdplat:word 1.3, which writes its
// counts to a file but has no dump2(int) giving the most frequent words as text, as TaobaoSearch
// needs. Segmentation is the library's; only the members TaobaoSearch calls.
package org.apdplat.word;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.apdplat.word.recognition.StopWord;
import org.apdplat.word.segmentation.SegmentationAlgorithm;
import org.apdplat.word.segmentation.SegmentationFactory;
import org.apdplat.word.segmentation.Word;

public class WordFrequencyStatistics {
    private final Map<String, AtomicInteger> statisticsMap = new ConcurrentHashMap<String, AtomicInteger>();
    private SegmentationAlgorithm segmentationAlgorithm = SegmentationAlgorithm.MaxNgramScore;
    private boolean removeStopWord = false;

    public void setRemoveStopWord(boolean removeStopWord) {
        this.removeStopWord = removeStopWord;
    }

    public void setSegmentationAlgorithm(SegmentationAlgorithm segmentationAlgorithm) {
        this.segmentationAlgorithm = segmentationAlgorithm;
    }

    /** 切分文本并累计各词出现的次数 */
    public void seg(String text) {
        if (text == null) {
            return;
        }
        List<Word> words = SegmentationFactory.getSegmentation(segmentationAlgorithm).seg(text);
        if (removeStopWord) {
            StopWord.filterStopWords(words);
        }
        for (Word word : words) {
            statisticsMap.computeIfAbsent(word.getText(), k -> new AtomicInteger()).incrementAndGet();
        }
    }

    /** 出现最多的 max 个词,每行 "词 次数",按次数从多到少(次数相同按词),行间以 \r\n 分隔 */
    public String dump2(int max) {
        List<Map.Entry<String, AtomicInteger>> entries = new ArrayList<Map.Entry<String, AtomicInteger>>(statisticsMap.entrySet());
        entries.sort((a, b) -> a.getValue().get() != b.getValue().get() ? b.getValue().get() - a.getValue().get() : a.getKey().compareTo(b.getKey()));
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < entries.size() && i < max; i++) {
            if (i > 0) {
                sb.append("\r\n");
            }
            sb.append(entries.get(i).getKey()).append(" ").append(entries.get(i).getValue().get());
        }
        return sb.toString();
    }
}
