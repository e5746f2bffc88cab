/*
 * Tests the string-condition search methods against four documents with ids s1 to s4, text names,
 * keyword tags, integers n and epoch-millisecond timestamps. Conditions are passed as
 * comma-separated "field=value" strings, and each returned map holds the source fields plus the
 * document id under "id". The tests cover matching, phrase matching, time ranges, field lists,
 * sorting, size limits, highlighting and paging.
 */
package com.alnelia.base.elasticsearch;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.alnelia.base.elasticsearch.utils.ElasticSearchUtils;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import org.elasticsearch.common.xcontent.XContentFactory;
import org.junit.BeforeClass;
import org.junit.Test;

public class SearchTest {

    private static final String INDEX = "search-test";

    @BeforeClass
    public static void addDocuments() throws IOException {
        EsTestContext.start();
        EsTestContext.drop(INDEX);
        // name is text, so it is split into words and matched word by word, while tag is keyword
        // and matched whole.
        ElasticSearchUtils.createIndex(INDEX, XContentFactory.jsonBuilder().startObject().startObject("properties")
                .startObject("name").field("type", "text").endObject()
                .startObject("tag").field("type", "keyword").endObject()
                .startObject("n").field("type", "integer").endObject()
                .startObject("timestamp").field("type", "date").field("format", "epoch_millis").endObject()
                .endObject().endObject());
        String[] names = {"green tea cup", "tea green leaves", "black tea", "coffee"};
        for (int i = 0; i < names.length; i++) {
            JSONObject doc = new JSONObject();
            doc.put("name", names[i]);
            doc.put("tag", i < 3 ? "a" : "b");
            doc.put("n", i + 1);
            doc.put("timestamp", (i + 1) * 1000L);
            ElasticSearchUtils.addData(doc, INDEX, INDEX, "s" + (i + 1));
        }
    }

    private static Set<Object> ids(List<Map<String, Object>> hits) {
        return hits.stream().map(hit -> hit.get("id")).collect(Collectors.toSet());
    }

    private static Set<Object> set(Object... values) {
        return new HashSet<>(Arrays.asList(values));
    }

    @Test
    public void listMatchesPairsPhrasesAndTimeRange() {
        // A pair without "=", such as "broken", is skipped rather than failing the search.
        assertEquals(set("s1", "s2", "s3"), ids(ElasticSearchUtils.searchListData(INDEX, INDEX, 10, null, "tag=a,broken")));
        // With the phrase flag true the words must appear in order, so only "green tea cup"
        // matches; with false any one word suffices, so "black tea" matches too.
        assertEquals(set("s1"), ids(ElasticSearchUtils.searchListData(INDEX, INDEX, 10, null, null, true, "name=green tea")));
        assertEquals(set("s1", "s2", "s3"), ids(ElasticSearchUtils.searchListData(INDEX, INDEX, 10, null, null, false, "name=green tea")));
        // Start 1500 and end 3000 select timestamps 2000 and 3000, so the end bound is inclusive.
        assertEquals(set("s2", "s3"), ids(ElasticSearchUtils.searchListData(INDEX, INDEX, 1500, 3000, 10, "tag=a")));
    }

    @Test
    public void listFieldsSortAndSize() {
        // Size 2 caps the three tag-a hits, the field list "n" limits the source, and the sort by
        // n puts n = 3 first.
        List<Map<String, Object>> hits = ElasticSearchUtils.searchListData(INDEX, INDEX, 2, "n", "n", false, "tag=a");
        assertEquals(2, hits.size());
        assertEquals(set("n", "id"), hits.get(0).keySet());
        assertEquals(3, hits.get(0).get("n"));
        assertEquals("s3", hits.get(0).get("id"));
        assertEquals(2, hits.get(1).get("n"));
    }

    @Test
    public void highlightReplacesTheField() {
        // Highlighting "name" replaces that field's value with the fragment that wraps the match
        // in <em> tags.
        List<Map<String, Object>> hits = ElasticSearchUtils.searchListData(INDEX, INDEX, 10, null, "n", false, "name", "name=green");
        assertEquals(2, hits.size());
        assertEquals("tea <em>green</em> leaves", hits.get(0).get("name"));
        assertEquals("s2", hits.get(0).get("id"));
        assertEquals("<em>green</em> tea cup", hits.get(1).get("name"));
    }

    @Test
    public void pageSkipsEarlierPages() {
        // Page 2 of size 2 over three hits sorted by n descending skips s3 and s2 and returns s1.
        EsPage page = ElasticSearchUtils.searchDataPage(INDEX, INDEX, 2, 2, 0, 0, null, "n", false, null, "tag=a");
        assertEquals(2, page.getCurrentPage());
        assertEquals(2, page.getPageSize());
        assertEquals(3, page.getRecordCount());
        assertEquals(1, page.getRecordList().size());
        assertEquals("s1", page.getRecordList().get(0).get("id"));
    }
}
