package com.alnelia.base.elasticsearch;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.alnelia.base.elasticsearch.utils.ElasticSearchUtils;
import org.junit.Test;

public class ConnectTest {

    /**
     * J1: the Spring properties reach ElasticSearchUtils, whose client then talks to the node.
     */
    @Test
    public void springPropertiesReachTheNode() {
        EsTestContext.start();
        assertNotNull(ElasticSearchUtils.getClient());
        assertFalse(ElasticSearchUtils.isIndexExist("connect-test-fresh"));
    }
}
