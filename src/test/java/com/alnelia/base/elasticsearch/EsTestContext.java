package com.alnelia.base.elasticsearch;

import com.alnelia.base.elasticsearch.utils.ElasticSearchUtils;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * Starts the caller's Spring context over com.alnelia.base.elasticsearch once for all test classes,
 * pointed at the node on this machine.
 */
public final class EsTestContext {

    private static AnnotationConfigApplicationContext context;

    private EsTestContext() {
    }

    public static synchronized void start() {
        if (context == null) {
            System.setProperty("elasticsearch.ip", "127.0.0.1");
            context = new AnnotationConfigApplicationContext("com.alnelia.base.elasticsearch");
        }
    }

    /** Deletes the index that an earlier run left. */
    public static void drop(String index) {
        ElasticSearchUtils.deleteIndex(index);
    }
}
