/*
 * Calls ElasticSearchUtils.getClient() once from a standalone main method.
 */
package com.alnelia.base.elasticsearch;

import com.alnelia.base.elasticsearch.utils.ElasticSearchUtils;

public class Test {

    public static void main(String[] args) {
        ElasticSearchUtils.getClient();
    }
}
