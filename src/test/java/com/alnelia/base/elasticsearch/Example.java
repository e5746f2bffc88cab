/*
 * Demonstrates the library end to end. It starts the Spring context that the static utilities
 * depend on, recreates an index with the lowercase normalizer settings, and adds four documents
 * with generated ids. It then prints one page of matches for "tea", deletes the index and closes
 * the client and the context. The context has to exist before any ElasticSearchUtils call.
 */
package com.alnelia.base.elasticsearch;

import com.alibaba.fastjson.JSONObject;
import com.alnelia.base.elasticsearch.utils.ElasticSearchUtils;
import com.alnelia.base.elasticsearch.utils.SettingsConst;
import java.util.Map;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * Example caller: starts a Spring context over com.alnelia.base.elasticsearch (the elasticsearch.*
 * properties come as system properties), then uses the library's static methods.
 */
public class Example {

    public static void main(String[] args) {
        AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext("com.alnelia.base.elasticsearch");
        String index = "example-tea";
        ElasticSearchUtils.deleteIndex(index);
        ElasticSearchUtils.createIndex(index, null, SettingsConst.DEFAULT_STRING_LOWERCASE_SETTINGS);
        String[] names = {"Green tea", "Black tea", "Oolong tea", "Coffee"};
        for (int i = 0; i < names.length; i++) {
            JSONObject doc = new JSONObject();
            doc.put("name", names[i]);
            doc.put("n", i + 1);
            ElasticSearchUtils.addData(doc, index, index);
        }
        // Asks for page 1 of size 2 sorted by n, which SearchTest shows to be descending; the
        // printed record count covers every match, so it can exceed the two records listed.
        EsPage page = ElasticSearchUtils.searchDataPage(index, index, 1, 2, 0, 0, null, "n", false, null, "name=tea");
        System.out.println("page " + page.getCurrentPage() + " of size " + page.getPageSize()
                + ", " + page.getRecordCount() + " records match \"tea\":");
        for (Map<String, Object> record : page.getRecordList()) {
            System.out.println("  " + record);
        }
        ElasticSearchUtils.deleteIndex(index);
        ElasticSearchUtils.getClient().close();
        context.close();
    }
}
