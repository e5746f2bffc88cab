package com.alnelia.base.elasticsearch;

import static org.junit.Assert.assertNull;

import com.alnelia.base.elasticsearch.utils.ElasticSearchUtils;

public class ClientProbeTest {

    /**
     * J2: without Spring nothing is set, so the create error is only logged and no client exists.
     */
    @org.junit.Test
    public void mainWithoutSpringOnlyLogsTheCreateError() {
        Test.main(new String[0]);
        assertNull(ElasticSearchUtils.getClient());
    }
}
