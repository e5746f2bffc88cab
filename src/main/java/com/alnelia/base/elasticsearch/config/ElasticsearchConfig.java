/*
 * Takes Elasticsearch connection settings from Spring properties and copies each one into a
 * matching static setter on ElasticSearchUtils, while keeping its own copy for the getters. Spring
 * calls each @Value setter when it creates the bean. Each value stays a String, including the port
 * and the pool size.
 */
package com.alnelia.base.elasticsearch.config;

import com.alnelia.base.elasticsearch.utils.ElasticSearchUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;
import org.springframework.stereotype.Component;

@Configuration
@Component
public class ElasticsearchConfig {

    //集群地址
    private String hostName;
    private String ports;
    private String clusterName;
    private String poolSize;


    /**
     * The text after the colon is used when elasticsearch.ip is absent. The port (9300), cluster
     * name and pool size (5) follow the same pattern.
     */
    @Value("${elasticsearch.ip:203.0.113.10}")
    public  void setHostName(String ip){
        this.hostName = ip;
        ElasticSearchUtils.setHostName(ip);
    }
    @Value("${elasticsearch.port:9300}")
    public  void  setPort(String port){
        // The field is named ports, but it holds the value of the single elasticsearch.port
        // property.
        this.ports = port;
        ElasticSearchUtils.setPort(port);
    }
    @Value("${elasticsearch.cluster.name:elasticsearch}")
    public  void  setClusterName(String name){
        this.clusterName = name;
        ElasticSearchUtils.setClusterName(name);
    }
    @Value("${elasticsearch.pool:5}")
    public void setPoolSize(String pool){this.poolSize = pool;ElasticSearchUtils.setPoolSize(pool);}
    public String getHostName() {
        return hostName;
    }
    public String getPorts() {
        return ports;
    }
    public String getClusterName() {
        return clusterName;
    }
    public String getPoolSize() {
        return poolSize;
    }


}
