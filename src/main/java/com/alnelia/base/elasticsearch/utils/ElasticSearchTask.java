/*
 * Calls ElasticSearchUtils.getClient() on a fixed schedule: first about 2000 ms after startup,
 * then every 43,200,000 ms. It logs either success or the exception. With @EnableAsync and @Async,
 * each run is handed to an async executor instead of running on the scheduler thread.
 */
package com.alnelia.base.elasticsearch.utils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.Async;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;

@Configuration
@EnableScheduling
@EnableAsync
public class ElasticSearchTask {

    private static final Logger logger = LoggerFactory.getLogger(ElasticSearchTask.class);

    /**
     *每隔12小时，初始化es-transportClient
     */
    @Async
    @Scheduled(initialDelay = 2000L, fixedRate = 60 * 60 * 12 * 1000L)
    public void initTransportClient() {
        try {
            ElasticSearchUtils.getClient();
            logger.info("es-transportClient初始化成功");
        } catch (Exception ex) {
            // The catch keeps any failure inside this method and logs it with its stack trace.
            logger.error("es-transportClient初始化异常",ex);
        }
    }

}
