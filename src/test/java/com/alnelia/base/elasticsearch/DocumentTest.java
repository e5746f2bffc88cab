/*
 * Tests adding, updating, deleting and reading single documents in one index, which the class
 * setup drops and recreates so each run starts empty. Documents are written with given ids or with
 * ids the library generates. They are read back through the get helper, which fetches the whole
 * stored source by id. Updates are checked by polling, because the tests do not count on an update
 * being visible when the call returns.
 */
package com.alnelia.base.elasticsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.alnelia.base.elasticsearch.utils.ElasticSearchUtils;
import java.util.HashMap;
import java.util.Map;
import org.junit.BeforeClass;
import org.junit.Test;

public class DocumentTest {

    private static final String INDEX = "document-test";

    @BeforeClass
    public static void createIndex() {
        EsTestContext.start();
        // Dropping first removes documents left by an earlier run, so the reads below see only
        // what these tests wrote.
        EsTestContext.drop(INDEX);
        ElasticSearchUtils.createIndex(INDEX);
    }

    private static Map<String, Object> get(String id) {
        // A null field list returns the whole stored source, as getWholeSourceFieldListOrNull
        // expects with its three fields.
        return ElasticSearchUtils.searchDataById(INDEX, INDEX, id, null);
    }

    private static JSONObject doc(String name, int n) {
        JSONObject doc = new JSONObject();
        doc.put("name", name);
        doc.put("n", n);
        return doc;
    }

    /** The update is not awaited, so wait until the stored n shows the new value. */
    private static Map<String, Object> waitForN(String id, int n) throws InterruptedException {
        // Polls at most 100 times, 100 ms apart, so an update that never lands fails the assertion
        // after about ten seconds instead of hanging; get(id) must not return null here, so the
        // document has to exist already.
        for (int i = 0; i < 100 && !Integer.valueOf(n).equals(get(id).get("n")); i++) {
            Thread.sleep(100);
        }
        return get(id);
    }

    @Test
    public void addFromJsonObjectMapAndText() {
        assertEquals("j1", ElasticSearchUtils.addData(doc("Green", 1), INDEX, INDEX, "j1"));
        assertEquals("Green", get("j1").get("name"));

        HashMap<String, Object> map = new HashMap<>(doc("Black", 2));
        String mapId = ElasticSearchUtils.addData(map, INDEX, INDEX);
        // Without an id the library returns a generated one, expected to be 32 uppercase
        // hexadecimal characters.
        assertTrue(mapId, mapId.matches("[0-9A-F]{32}"));
        assertEquals("Black", get(mapId).get("name"));

        assertEquals("t1", ElasticSearchUtils.addData("{\"name\":\"Oolong\",\"n\":5}", INDEX, INDEX, "t1"));
        assertEquals(5, get("t1").get("n"));
        String textId = ElasticSearchUtils.addData("{\"name\":\"White\",\"n\":6}", INDEX, INDEX);
        assertTrue(textId, textId.matches("[0-9A-F]{32}"));
        assertEquals("White", get(textId).get("name"));
    }

    @Test
    public void updateMergesFieldsFromJsonObjectMapAndText() throws InterruptedException {
        ElasticSearchUtils.addData(doc("Green", 1), INDEX, INDEX, "u1");

        JSONObject change = new JSONObject();
        change.put("n", 7);
        ElasticSearchUtils.updateDataById(change, INDEX, INDEX, "u1");
        // Each update sends only n, and the untouched name proves the fields were merged rather
        // than the document replaced.
        assertEquals("Green", waitForN("u1", 7).get("name"));

        HashMap<String, Object> map = new HashMap<>();
        map.put("n", 8);
        ElasticSearchUtils.updateDataById(map, INDEX, INDEX, "u1");
        assertEquals("Green", waitForN("u1", 8).get("name"));

        ElasticSearchUtils.updateDataById("{\"n\":9}", INDEX, INDEX, "u1");
        assertEquals("Green", waitForN("u1", 9).get("name"));
    }

    @Test
    public void deleteRemovesAndIgnoresMissingIds() {
        ElasticSearchUtils.addData(doc("Green", 1), INDEX, INDEX, "d1");
        ElasticSearchUtils.deleteDataById(INDEX, INDEX, "d1");
        assertNull(get("d1"));
        // Deleting an id that does not exist must not throw.
        ElasticSearchUtils.deleteDataById(INDEX, INDEX, "d-missing");
    }

    @Test
    public void getWholeSourceFieldListOrNull() {
        JSONObject stored = doc("Green", 1);
        stored.put("origin", "Fujian");
        ElasticSearchUtils.addData(stored, INDEX, INDEX, "g1");
        assertEquals(3, get("g1").size());
        Map<String, Object> some = ElasticSearchUtils.searchDataById(INDEX, INDEX, "g1", "name,n");
        assertEquals(2, some.size());
        assertEquals("Green", some.get("name"));
        assertEquals(1, some.get("n"));
        // A missing id yields null, not an empty map.
        assertNull(get("g-missing"));
    }
}
