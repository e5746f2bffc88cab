/*
 * Tests index administration: create, the existence check, delete, adding mappings, applying a
 * settings object and the library's lowercase normalizer. Each test drops its own index first and
 * deletes it at the end, and the shared Spring context is started once before the class. Mappings
 * are built by keywordField and read back directly from the client, to check what the node
 * actually stored.
 */
package com.alnelia.base.elasticsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.alnelia.base.elasticsearch.utils.ElasticSearchUtils;
import com.alnelia.base.elasticsearch.utils.SettingsConst;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import org.elasticsearch.common.settings.Settings;
import org.elasticsearch.common.xcontent.XContentBuilder;
import org.elasticsearch.common.xcontent.XContentFactory;
import org.junit.BeforeClass;
import org.junit.Test;

public class IndexAdminTest {

    @BeforeClass
    public static void startContext() {
        EsTestContext.start();
    }

    /**
     * Builds {"properties":{field:{"type":"keyword"}}} and adds a normalizer entry when one is
     * given; the three endObject calls close the field, properties and root objects in that order.
     */
    private static XContentBuilder keywordField(String field, String normalizer) throws IOException {
        XContentBuilder mapping = XContentFactory.jsonBuilder().startObject().startObject("properties")
                .startObject(field).field("type", "keyword");
        if (normalizer != null) {
            mapping.field("normalizer", normalizer);
        }
        return mapping.endObject().endObject().endObject();
    }

    private static Map<String, Object> properties(String index) {
        // Reads the stored mapping through the client; the second get(index) assumes the mapping
        // type carries the same name as the index.
        return ElasticSearchUtils.getClient().admin().indices().prepareGetMappings(index).get()
                .mappings().get(index).get(index).sourceAsMap();
    }

    @Test
    public void createExistsAndDelete() {
        String index = "admin-plain";
        EsTestContext.drop(index);
        assertFalse(ElasticSearchUtils.isIndexExist(index));
        assertTrue(ElasticSearchUtils.createIndex(index));
        assertTrue(ElasticSearchUtils.isIndexExist(index));
        assertTrue(ElasticSearchUtils.deleteIndex(index));
        assertFalse(ElasticSearchUtils.isIndexExist(index));
    }

    @Test
    public void mappingAndAddMapping() throws IOException {
        String index = "admin-mapping";
        EsTestContext.drop(index);
        assertTrue(ElasticSearchUtils.createIndex(index, keywordField("name", null)));
        assertTrue(ElasticSearchUtils.addMapping(index, keywordField("tag", null)));
        String properties = properties(index).get("properties").toString();
        assertTrue(properties, properties.contains("name") && properties.contains("tag"));
        // Adding a mapping to an index that does not exist returns false instead of throwing.
        assertFalse(ElasticSearchUtils.addMapping("admin-missing", keywordField("tag", null)));
        ElasticSearchUtils.deleteIndex(index);
    }

    @Test
    public void settingsObjectIsApplied() throws IOException {
        String index = "admin-settings";
        EsTestContext.drop(index);
        Settings settings = Settings.builder().put("index.number_of_shards", 2).build();
        assertTrue(ElasticSearchUtils.createIndex(index, keywordField("name", null), settings));
        String shards = ElasticSearchUtils.getClient().admin().indices().prepareGetSettings(index).get()
                .getSetting(index, "index.number_of_shards");
        // Settings come back as strings, so the shard count is compared as "2".
        assertEquals("2", shards);
        ElasticSearchUtils.deleteIndex(index);
    }

    @Test
    public void lowercaseNormalizerFoldsToAscii() throws IOException {
        String index = "admin-normalizer";
        EsTestContext.drop(index);
        // The mapping refers to the normalizer by name, so the settings that define it have to be
        // passed in the same call.
        assertTrue(ElasticSearchUtils.createIndex(index,
                keywordField("name", SettingsConst.DEFAULT_STRING_LOWERCASE_NAME),
                SettingsConst.DEFAULT_STRING_LOWERCASE_SETTINGS));
        JSONObject doc = new JSONObject();
        doc.put("name", "Café");
        ElasticSearchUtils.addData(doc, index, index, "1");
        // The lowercase ASCII term "cafe" still finds the stored "Café" because the normalizer
        // folds both sides, while the returned source keeps the original spelling.
        List<Map<String, Object>> hits = ElasticSearchUtils.searchListData(index, index, 10, null, "name=cafe");
        assertEquals(1, hits.size());
        assertEquals("Café", hits.get(0).get("name"));
        ElasticSearchUtils.deleteIndex(index);
    }
}
