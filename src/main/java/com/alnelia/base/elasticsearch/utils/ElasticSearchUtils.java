/*
 * Wraps one Elasticsearch TransportClient in static helpers for index administration, document
 * writes and reads, and searches that return lists of source maps or EsPage pages. getClient
 * builds the client lazily from host, port and cluster name set through static setters, so those
 * setters must run before the first call that reaches the cluster. Document writes request an
 * immediate refresh, so the changes are visible to searches once the call returns. Searches build
 * a bool query, either from comma-separated key=value strings or from an ElasticSearchQuery filter
 * tree, with recursive helpers for grouped fields. setSearchResponse then turns the hits into
 * maps, adding each hit's id and any highlight text.
 */
package com.alnelia.base.elasticsearch.utils;

import com.alibaba.fastjson.JSONObject;
import com.alnelia.base.elasticsearch.EsPage;
import com.alnelia.base.elasticsearch.builder.ElasticSearchQuery;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.lucene.search.join.ScoreMode;
import org.elasticsearch.action.admin.indices.create.CreateIndexRequestBuilder;
import org.elasticsearch.action.admin.indices.create.CreateIndexResponse;
import org.elasticsearch.action.admin.indices.delete.DeleteIndexResponse;
import org.elasticsearch.action.admin.indices.exists.indices.IndicesExistsRequest;
import org.elasticsearch.action.admin.indices.exists.indices.IndicesExistsResponse;
import org.elasticsearch.action.admin.indices.mapping.put.PutMappingRequestBuilder;
import org.elasticsearch.action.admin.indices.mapping.put.PutMappingResponse;
import org.elasticsearch.action.delete.DeleteResponse;
import org.elasticsearch.action.get.GetRequestBuilder;
import org.elasticsearch.action.get.GetResponse;
import org.elasticsearch.action.index.IndexResponse;
import org.elasticsearch.action.search.SearchRequestBuilder;
import org.elasticsearch.action.search.SearchResponse;
import org.elasticsearch.action.search.SearchType;
import org.elasticsearch.action.support.WriteRequest;
import org.elasticsearch.action.update.UpdateRequest;
import org.elasticsearch.client.transport.TransportClient;
import org.elasticsearch.common.settings.Settings;
import org.elasticsearch.common.text.Text;
import org.elasticsearch.common.transport.TransportAddress;
import org.elasticsearch.common.xcontent.XContentBuilder;
import org.elasticsearch.common.xcontent.XContentType;
import org.elasticsearch.index.query.BoolQueryBuilder;
import org.elasticsearch.index.query.QueryBuilders;
import org.elasticsearch.script.Script;
import org.elasticsearch.search.SearchHit;
import org.elasticsearch.search.fetch.subphase.highlight.HighlightBuilder;
import org.elasticsearch.search.fetch.subphase.highlight.HighlightField;
import org.elasticsearch.search.sort.SortOrder;
import org.elasticsearch.transport.client.PreBuiltTransportClient;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Configuration;
import org.springframework.stereotype.Component;

/**
 * All state and methods are static, so every caller shares the same connection settings and the
 * same client no matter how the Spring bean is obtained.
 */
@Configuration
@Component
public class ElasticSearchUtils {

	private static final Logger logger = LoggerFactory.getLogger(ElasticSearchUtils.class);

    /**
     * Connection settings are read only when getClient first builds the client; changing them
     * after that has no effect on the existing client.
     */
    private static String hostName;
    private static String ports;
    private static String clusterName;
    /**
     * poolSize is only written to the log in getClient and takes no part in building the client.
     */
    private static String poolSize;

    /**
     * Stays null until getClient succeeds, so a failed build is tried again on the next call.
     */
    private static TransportClient client;

    /**
     * The setters store raw strings; the port is parsed with Integer.valueOf only when the client
     * is built, so a non-numeric port shows up then as a logged error and a null client.
     */
    public static void setHostName(String host) {
        hostName = host;
    }

    public static void setPort(String port) {
        ports = port;
    }

    public static void setClusterName(String name) {
        clusterName = name;
    }

    public static void setPoolSize(String pool) {
        poolSize = pool;
    }

	/**
	 * Synchronized so that concurrent first calls build only one client. Any exception during
	 * setup is logged and null is returned, so the calling method then fails with a
	 * NullPointerException when it uses the result.
	 */
	@SuppressWarnings("resource")
	public synchronized static TransportClient getClient() {
		
		if (client == null) {
			try {
				// 设置集群名称
				Settings esSetting = Settings.builder().put("cluster.name", clusterName)
						.build();
				logger.info("hostName:{},port:{},clusterName:{},poolSize:{}",hostName,ports,clusterName,poolSize);
				
				// 初始化client,较老版本发生了变化，此方法有几个重载方法，初始化插件等。
				if (StringUtils.isNotBlank(clusterName)) {
					logger.info("clusterName:{}",clusterName);
					// A non-blank cluster name is sent as cluster.name; a blank one falls back to
					// empty settings below, so the client uses the default cluster name.
					client = new PreBuiltTransportClient(esSetting).addTransportAddress(
							new TransportAddress(new InetSocketAddress(hostName, Integer.valueOf(ports))));
				}else {
					client = new PreBuiltTransportClient(Settings.EMPTY).addTransportAddress(
							new TransportAddress(new InetSocketAddress(hostName, Integer.valueOf(ports))));
				}
			} catch (Exception e) {
				logger.error("elasticsearch TransportClient create error!!!", e);
			}
		}
		return client;
	}
 

    // <———————————————————————————————— index操作 —————————————————————————————>

    /**
     * 创建index mapping使用默认
     *
     * @param index
     * @return
     */
    public static boolean createIndex(String index) {
        // A null mapping sends no mapping, so the server sets field types as documents arrive.
        return createIndex(index, null);
    }

    /**
     * 创建index
     *
     * @param index
     * @param mapping
     * @return
     */
    public static boolean createIndex(String index, XContentBuilder mapping) {
        if (!isIndexExist(index)) {
            logger.info("Index is not exits!");
        }
        // Built and sent whatever the existence check returned; that check only chooses the log
        // line.
        CreateIndexRequestBuilder createIndexRequestBuilder = getClient().admin().indices().prepareCreate(index);
        if (mapping != null) {
            // The mapping is registered under a type named after the index, the same type name
            // addMapping sets.
            createIndexRequestBuilder.addMapping(index, mapping);
        }
        // Blocks until the cluster answers; the result reports whether the creation was
        // acknowledged.
        CreateIndexResponse indexResponse = createIndexRequestBuilder.execute().actionGet();
        logger.info("执行建立成功？" + indexResponse.isAcknowledged());
        return indexResponse.isAcknowledged();
    }

    /**
     * 创建index
     *
     * @param index
     * @param mapping
     * @param settings
     * @return
     */
    public static boolean createIndex(String index, XContentBuilder mapping, Settings settings) {
        if (!isIndexExist(index)) {
            logger.info("Index is not exits!");
        }
        CreateIndexRequestBuilder createIndexRequestBuilder = getClient().admin().indices().prepareCreate(index);
        // Settings are applied before the mapping; null settings leave the server defaults.
        if (settings != null) {
            createIndexRequestBuilder.setSettings(settings);
        }
        if (mapping != null) {
            createIndexRequestBuilder.addMapping(index, mapping);
        }
        CreateIndexResponse indexResponse = createIndexRequestBuilder.execute().actionGet();
        logger.info("执行建立成功？" + indexResponse.isAcknowledged());
        return indexResponse.isAcknowledged();
    }


    /**
     * 创建index
     *
     * @param index
     * @param mapping
     * @param settings
     * @return
     */
    public static boolean createIndex(String index, XContentBuilder mapping, String settings) {
        if (!isIndexExist(index)) {
            logger.info("Index is not exits!");
        }
        CreateIndexRequestBuilder createIndexRequestBuilder = getClient().admin().indices().prepareCreate(index);
        // isNoneBlank with one argument skips a null, empty or whitespace string; a non-blank one
        // must be JSON, e.g. {"number_of_shards":1}.
        if (StringUtils.isNoneBlank(settings)) {
            createIndexRequestBuilder.setSettings(settings, XContentType.JSON);
        }
        if (mapping != null) {
            createIndexRequestBuilder.addMapping(index, mapping);
        }
        CreateIndexResponse indexResponse = createIndexRequestBuilder.execute().actionGet();
        logger.info("执行建立成功？" + indexResponse.isAcknowledged());
        return indexResponse.isAcknowledged();
    }


    /**
     * 修改index Mapping
     *
     * @param index
     * @return
     */
    public static boolean addMapping(String index, XContentBuilder mapping) {
        // A missing index ends here with false and no request is sent.
        if (!isIndexExist(index)) {
            logger.info("Index is not exits!");
            return false;
        }
        PutMappingRequestBuilder putMappingRequestBuilder = getClient().admin().indices().preparePutMapping(index);
        // A null mapping returns false without sending the put request.
        if (mapping != null) {
            putMappingRequestBuilder.setSource(mapping);
            // The type is the index name, matching how createIndex registers mappings.
            putMappingRequestBuilder.setType(index);
            PutMappingResponse indexResponse = putMappingRequestBuilder.execute().actionGet();
            logger.info("新增字段成功？" + indexResponse.isAcknowledged());
            return indexResponse.isAcknowledged();
        }
        return false;
    }


    /**
     * 删除index
     *
     * @param index
     * @return
     */
    public static boolean deleteIndex(String index) {
        // An absent index returns false without a delete request, so false means either absent or
        // not acknowledged.
        if (!isIndexExist(index)) {
            logger.info("Index is not exits!");
            return false;
        }
        DeleteIndexResponse dResponse = getClient().admin().indices().prepareDelete(index).execute().actionGet();
        if (dResponse.isAcknowledged()) {
            logger.info("delete index " + index + "  successfully!");
        } else {
            logger.info("Fail to delete index " + index);
        }
        return dResponse.isAcknowledged();
    }


    /**
     * Blocking existence check that the index methods call first; it logs every result, so each of
     * those calls adds a log line.
     */
    public static boolean isIndexExist(String index) {
        IndicesExistsResponse inExistsResponse = getClient().admin().indices()
                .exists(new IndicesExistsRequest(index)).actionGet();
        if (inExistsResponse.isExists()) {
            logger.info("Index [" + index + "] is exist!");
        } else {
            logger.info("Index [" + index + "] is not exist!");
        }
        return inExistsResponse.isExists();
    }

    /**
     * 保存json数据到es
     *
     * @param jsonObject json数据
     * @param index      索引
     * @param type       类
     * @param id         数据ID
     * @return
     */
    public static String addData(JSONObject jsonObject, String index, String type, String id) {
        // Indexes the document under the given id, creating it or replacing a stored one, and
        // refreshes immediately; the returned id is the one the server reports.
        IndexResponse response = getClient()
                .prepareIndex(index, type, id)
                .setSource(jsonObject)
                .setRefreshPolicy(WriteRequest.RefreshPolicy.IMMEDIATE).get();
        logger.info(String.format("addData response status:%s,id:%s", response.status().getStatus(), response.getId()));
        return response.getId();
    }

    /**
     * Same as the JSONObject variant, with a map as the source.
     */
    public static String addData(HashMap<String, Object> maps, String index, String type, String id) {
        IndexResponse response = getClient()
                .prepareIndex(index, type, id).setSource(maps)
                .setRefreshPolicy(WriteRequest.RefreshPolicy.IMMEDIATE).get();
        logger.info(String.format("addData response status:%s,id:%s", response.status().getStatus(), response.getId()));
        return response.getId();
    }


    /**
     * The string is sent unchanged with JSON content type, so it must be a JSON object.
     */
    public static String addData(String json, String index, String type, String id) {
        IndexResponse response = getClient()
                .prepareIndex(index, type, id).setSource(json, XContentType.JSON)
                .setRefreshPolicy(WriteRequest.RefreshPolicy.IMMEDIATE).get();
        logger.info(String.format("addData response status:%s,id:%s", response.status().getStatus(), response.getId()));
        return response.getId();
    }

    /**
     * 保存json数据到es
     *
     * @param jsonObject json数据
     * @param index      索引
     * @param type       类
     * @return
     */
    public static String addData(JSONObject jsonObject, String index, String type) {
        // Generates the id: a random UUID without hyphens, upper-cased, e.g.
        // 0f8fad5b-d9cb-469f-a165-70867728950e becomes 0F8FAD5BD9CB469FA16570867728950E.
        return addData(jsonObject, index, type, UUID.randomUUID().toString().replaceAll("-", "").toUpperCase());
    }

    /**
     * Same random id scheme for a map source.
     */
    public static String addData(HashMap<String, Object> maps, String index, String type) {
        return addData(maps, index, type, UUID.randomUUID().toString().replaceAll("-", "").toUpperCase());
    }

    /**
     * Same random id scheme for a JSON string source.
     */
    public static String addData(String json, String index, String type) {
        return addData(json, index, type, UUID.randomUUID().toString().replaceAll("-", "").toUpperCase());
    }

    /**
     * 根据Id删除数据
     *
     * @param index
     * @param type
     * @param id
     */
    public static void deleteDataById(String index, String type, String id) {
        // Waits for the delete and refreshes immediately; the response status is only logged and
        // nothing is returned, so apart from exceptions the caller sees no outcome.
        DeleteResponse response = getClient().prepareDelete(index, type, id)
                .setRefreshPolicy(WriteRequest.RefreshPolicy.IMMEDIATE)
                .execute().actionGet();
        logger.info(String.format("deleteDataById response status:%s,id:%s", response.status().getStatus(), response.getId()));
    }

    /**
     * 根据id更新json数据
     *
     * @param jsonObject
     * @param index
     * @param type
     * @param id
     */
    public static void updateDataById(JSONObject jsonObject, String index, String type, String id) {
        // doc() makes this a partial update: the given fields are merged into the stored source
        // and other fields stay as they were.
        UpdateRequest updateRequest = new UpdateRequest();
        updateRequest.setRefreshPolicy(WriteRequest.RefreshPolicy.IMMEDIATE).index(index).type(type).id(id).doc(jsonObject);
        // update returns a future that is not waited on, so this method can return before the
        // update is applied, and a failure does not reach the caller.
        getClient().update(updateRequest);
    }

    /**
     * 根据id更新map
     *
     * @param maps
     * @param index
     * @param type
     * @param id
     */
    public static void updateDataById(HashMap<String, Object> maps, String index, String type, String id) {
        UpdateRequest updateRequest = new UpdateRequest();
        // Same partial update as the JSONObject variant, using a map.
        updateRequest.setRefreshPolicy(WriteRequest.RefreshPolicy.IMMEDIATE).index(index).type(type).id(id).doc(maps);
        getClient().update(updateRequest);
    }

    /**
     * 根据id更新string
     *
     * @param json
     * @param index
     * @param type
     * @param id
     */
    public static void updateDataById(String json, String index, String type, String id) {
        UpdateRequest updateRequest = new UpdateRequest();
        // Same partial update, with the string parsed as JSON.
        updateRequest.setRefreshPolicy(WriteRequest.RefreshPolicy.IMMEDIATE).index(index).type(type).id(id).doc(json, XContentType.JSON);
        getClient().update(updateRequest);
    }

    /**
     * 根据Id查询数据
     *
     * @param index
     * @param type
     * @param id
     * @return
     */
    public static Map<String, Object> searchDataById(String index, String type, String id, String fields) {
        // fields is a comma-separated include list, e.g. "name,age" fetches only those two source
        // fields; a null or empty list fetches the whole source.
        GetRequestBuilder getRequestBuilder = getClient().prepareGet(index, type, id);
        if (StringUtils.isNotEmpty(fields)) {
            getRequestBuilder.setFetchSource(fields.split(","), null);
        }
        GetResponse getResponse = getRequestBuilder.execute().actionGet();
        return getResponse.getSource();
    }


    /**
     * 使用分词查询
     *
     * @param index     索引名称
     * @param type      类型名称,可传入多个type逗号分隔
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @param size      文档大小限制
     * @param matchStr  过滤条件（xxx=111,aaa=222）
     * @return
     */
    public static List<Map<String, Object>> searchListData(String index, String type,
                                                           long startTime, long endTime, Integer size, String matchStr) {
        // Passes null fields, sort and highlight; the time window filters only when both times are
        // positive.
        return searchListData(index, type, startTime, endTime, size, null, null, false, null, matchStr);
    }

    /**
     * 使用分词查询
     *
     * @param index    索引名称
     * @param type     类型名称,可传入多个type逗号分隔
     * @param size     文档大小限制
     * @param fields   需要显示的字段，逗号分隔（缺省为全部字段）
     * @param matchStr 过滤条件（xxx=111,aaa=222）
     * @return
     */
    public static List<Map<String, Object>> searchListData(String index, String type,
                                                           Integer size, String fields, String matchStr) {
        // Zero start and end times turn off the timestamp range filter.
        return searchListData(index, type, 0, 0, size, fields, null, false, null, matchStr);
    }


    /**
     * 使用分词查询
     *
     * @param index       索引名称
     * @param type        类型名称,可传入多个type逗号分隔
     * @param size        文档大小限制
     * @param fields      需要显示的字段，逗号分隔（缺省为全部字段）
     * @param sortField   排序字段
     * @param matchPhrase true 使用，不分词查询  false
     * @param matchStr    过滤条件（xxx=111,aaa=222）
     * @return
     */
    public static List<Map<String, Object>> searchListData(String index, String type,
                                                           Integer size, String fields, String sortField, boolean matchPhrase, String matchStr) {

        // No time window and no highlight; the sort field, if given, sorts descending.
        return searchListData(index, type, 0, 0, size, fields, sortField, matchPhrase, null, matchStr);
    }

    /**
     * 使用分词查询
     *
     * @param index          索引名称
     * @param type           类型名称,可传入多个type逗号分隔
     * @param size           文档大小限制
     * @param fields         需要显示的字段，逗号分隔（缺省为全部字段）
     * @param sortField      排序字段
     * @param highlightField 高亮字段
     * @param matchStr       过滤条件（xxx=111,aaa=222）
     * @return
     */
    public static List<Map<String, Object>> searchListData(String index, String type,
                                                           Integer size, String fields, String sortField, boolean matchPhrase, String highlightField, String matchStr) {

        // Same as the full search without a time window.
        return searchListData(index, type, 0, 0, size, fields, sortField, matchPhrase, highlightField, matchStr);
    }


    /**
     * 使用分词查询
     *
     * @param index          索引名称
     * @param type           类型名称,可传入多个type逗号分隔
     * @param startTime      开始时间
     * @param endTime        结束时间
     * @param size           文档大小限制
     * @param fields         需要显示的字段，逗号分隔（缺省为全部字段）
     * @param sortField      排序字段
     * @param highlightField 高亮字段
     * @param matchStr       过滤条件（xxx=111,aaa=222）
     * @return
     */
    public static List<Map<String, Object>> searchListData(String index, String type,
                                                           long startTime, long endTime, Integer size, String fields, String sortField, boolean matchPhrase, String highlightField, String matchStr) {
        // All conditions go into one bool query as must clauses, so a hit must satisfy the time
        // range and every key=value entry.
        SearchRequestBuilder searchRequestBuilder = getClient().prepareSearch(index);

        if (StringUtils.isNotEmpty(type)) {
            // Comma-separated types, e.g. "a,b" searches both types.
            searchRequestBuilder.setTypes(type.split(","));
        }

        BoolQueryBuilder boolQuery = QueryBuilders.boolQuery();
        // 时间段
        if (startTime > 0 && endTime > 0) {
            // Applies only when both bounds are positive; timestamp is read as epoch milliseconds
            // and both ends are inclusive, e.g. 1000 and 2000 keep 1000 <= timestamp <= 2000.
            boolQuery.must(QueryBuilders.rangeQuery("timestamp").format("epoch_millis").from(startTime).to(endTime).includeLower(true).includeUpper(true));
        }
        // 过滤条件
        if (StringUtils.isNotEmpty(matchStr)) {
            // Each comma entry becomes one must clause, so "city=paris,lang=fr" requires both; a
            // value cannot itself contain a comma.
            for (String s : matchStr.split(",")) {
                String[] ss = s.split("=");
                // String.split drops trailing empty parts, so "city=" yields one part and is
                // skipped like an entry with no "="; in "a=1=2" only "1" is used as the value.
                if (ss.length > 1) {
                    // A phrase query needs the terms in order; a plain match query by default is
                    // satisfied by any one of the analyzed terms.
                    if (matchPhrase) {
                    	boolQuery.must(QueryBuilders.matchPhraseQuery(s.split("=")[0], s.split("=")[1]));
                    }else {
                    	boolQuery.must(QueryBuilders.matchQuery(s.split("=")[0], s.split("=")[1]));
					}
                	
                }
            }
        }
        //高光
        if (StringUtils.isNotEmpty(highlightField)) {
            // Only one field is highlighted; setSearchResponse puts its fragments in place of that
            // field's value in each hit.
            HighlightBuilder highlightBuilder = new HighlightBuilder();
            // 设置高亮字段
            highlightBuilder.field(highlightField);
            searchRequestBuilder.highlighter(highlightBuilder);
        }
        searchRequestBuilder.setQuery(boolQuery);
        if (StringUtils.isNotEmpty(fields)) {
            // Limits the returned source to the listed fields, e.g. "name,age".
            searchRequestBuilder.setFetchSource(fields.split(","), null);
        }
        //是否需要返回_source 缺省为true
        searchRequestBuilder.setFetchSource(true);

        if (StringUtils.isNotEmpty(sortField)) {
            // The sort direction is always descending.
            searchRequestBuilder.addSort(sortField, SortOrder.DESC);
        }

        // Without a positive size the search uses the server's default page size.
        if (size != null && size > 0) {
            // 查找多少条
            searchRequestBuilder.setSize(size);
        }

        // Logs the request body as the builder renders it.
        logger.info(String.format("\n%s", searchRequestBuilder));
        SearchResponse searchResponse = searchRequestBuilder.execute().actionGet();

        // totalHits counts every match; length counts only the hits in this response, capped by
        // size.
        long totalHits = searchResponse.getHits().getTotalHits();
        long length = searchResponse.getHits().getHits().length;
        logger.info(String.format("共查询到[%s]条数据,处理数据条数[%s]", totalHits, length));

        // Any status other than 200 returns null, not an empty list, so callers must check for
        // null.
        if (searchResponse.status().getStatus() == 200) {
            return setSearchResponse(searchResponse, highlightField);
        }
        return null;
    }


    /**
     * 分页查询数据
     *
     * @param index          索引名称
     * @param type           类型名称,可传入多个type逗号分隔
     * @param currentPage    当前页
     * @param pageSize       每页显示条数
     * @param startTime      开始时间
     * @param endTime        结束时间
     * @param fields         需要显示的字段，逗号分隔（缺省为全部字段）
     * @param sortField      排序字段
     * @param highlightField 高亮显示字段
     * @param matchPhrase    true 使用，不分词查询  false
     * @param matchStr       模糊匹配字符（该字符串做拆分成匹配实体对象中的字段）
     * @return
     */
    public static EsPage searchDataPage(String index, String type, int currentPage, int pageSize,
                                        long startTime, long endTime,
                                        String fields, String sortField, boolean matchPhrase, String highlightField, String matchStr) {

        // Paged version of the key=value search, with the same rules for types, time range and
        // filters.
        SearchRequestBuilder searchRequestBuilder = getClient().prepareSearch(index);

        if (StringUtils.isNotEmpty(type)) {
            searchRequestBuilder.setTypes(type.split(","));
        }

        // QUERY_THEN_FETCH scores on each shard first and then fetches documents only for the
        // final top hits.
        searchRequestBuilder.setSearchType(SearchType.QUERY_THEN_FETCH);

        // 需要显示的字段，逗号分隔（缺省为全部字段）
        if (StringUtils.isNotEmpty(fields)) {
            searchRequestBuilder.setFetchSource(fields.split(","), null);
        }

        //排序字段
        if (StringUtils.isNotEmpty(sortField)) {
            // Descending only, as in searchListData.
            searchRequestBuilder.addSort(sortField, SortOrder.DESC);
        }

        BoolQueryBuilder boolQuery = QueryBuilders.boolQuery();
        // 时间段
        if (startTime > 0 && endTime > 0) {
            // Both bounds must be positive; the range is inclusive at each end.
            boolQuery.must(QueryBuilders.rangeQuery("timestamp").format("epoch_millis").from(startTime).to(endTime).includeLower(true).includeUpper(true));
        }

        // 过滤条件
        if (StringUtils.isNotEmpty(matchStr)) {
            for (String s : matchStr.split(",")) {
            	// As in searchListData, an entry without "=" is skipped. Anything after a second "="
            	// is dropped.
            	if (s.split("=").length < 2) {
            		continue;
            	}
            	// matchPhrase picks a phrase or an analyzed match for every entry alike.
            	if (matchPhrase) {
                	boolQuery.must(QueryBuilders.matchPhraseQuery(s.split("=")[0], s.split("=")[1]));
                } else
                {
                	boolQuery.must(QueryBuilders.matchQuery(s.split("=")[0], s.split("=")[1]));
                }
            }
        }

        //高光
        if (StringUtils.isNotEmpty(highlightField)) {
            HighlightBuilder highlightBuilder = new HighlightBuilder();
            // 设置高亮字段
            highlightBuilder.field(highlightField);
            searchRequestBuilder.highlighter(highlightBuilder);
        }

        // The match-all query is replaced by the next call; a bool with no clauses still matches
        // every document, so with no filters every document is returned.
        searchRequestBuilder.setQuery(QueryBuilders.matchAllQuery());
        searchRequestBuilder.setQuery(boolQuery);

        // 设置分页
        searchRequestBuilder.setFrom((currentPage - 1) * pageSize).setSize(pageSize);
        // The paging above treats currentPage as 1-based: page 3 with pageSize 20 gives from 40
        // and size 20. Explain adds a scoring breakdown to every hit, which enlarges the response.
        searchRequestBuilder.setExplain(true);
        logger.info(String.format("\n%s", searchRequestBuilder));

        SearchResponse searchResponse = searchRequestBuilder.execute().actionGet();
        // The total is cast to int for EsPage; the returned-hit count is only logged at debug
        // level.
        long totalHits = searchResponse.getHits().getTotalHits();
        long length = searchResponse.getHits().getHits().length;

        logger.debug(String.format("共查询到[%s]条数据,处理数据条数[%s]", totalHits, length));

        // A 200 response is mapped with highlighting and wrapped with the page number, page size
        // and total; any other status returns null.
        if (searchResponse.status().getStatus() == 200) {
            List<Map<String, Object>> sourceList = setSearchResponse(searchResponse, highlightField);
            return new EsPage(currentPage, pageSize, (int) totalHits, sourceList);
        }
        return null;
    }

    /**
     * 分页查询数据
     *
     * @param index          索引名称
     * @param type           类型名称,可传入多个type逗号分隔
     * @param query          查询条件
     * @return
     */
    public static EsPage searchDataPage(String index, String type, ElasticSearchQuery query) {

        // Search driven entirely by ElasticSearchQuery: include fields, filter groups, sorts and
        // paging all come from it.
        SearchRequestBuilder searchRequestBuilder = getClient().prepareSearch(index);
        if (StringUtils.isNotEmpty(type)) {
            searchRequestBuilder.setTypes(type.split(","));
        }

        searchRequestBuilder.setSearchType(SearchType.QUERY_THEN_FETCH);

        // 需要显示的字段，逗号分隔（缺省为全部字段）
        if (query.getFields() != null && query.getFields().size() > 0) {
            // The field list becomes the include list for the returned source.
            searchRequestBuilder.setFetchSource(query.getFields().toArray(new String[query.getFields().size()]), null);
        }

        // Top-level bool: And fields become must clauses directly on it, and each filter group's
        // Or fields become one should-bool added as a filter.
        BoolQueryBuilder boolQuery = QueryBuilders.boolQuery();
        if (query != null) {
            if (null != query.getFilter()) {
                for (ElasticSearchQuery.QueryBuilder queryBuilder : query.getFilter()) {

                    // Each group's fields are split by operation type, and all And fields are
                    // added before the Or fields, whatever their order in the list.
                    List<ElasticSearchQuery.Field> listOrfields = queryBuilder.getQuery().stream().filter(x -> x.getOperationType().equals(ElasticSearchQuery.OperationType.Or)).collect(Collectors.toList());
                    List<ElasticSearchQuery.Field> listAndfields = queryBuilder.getQuery().stream().filter(x -> x.getOperationType().equals(ElasticSearchQuery.OperationType.And)).collect(Collectors.toList());

                    /**
                     * 先处理And
                     */
                    if (listAndfields.size() > 0) {
                        for (ElasticSearchQuery.Field field : listAndfields) {
                            switch (field.getSearchType()) {
                                case Range:
                                    // Both bounds give min <= v <= max; one bound gives an
                                    // inclusive half range, e.g. only min 5 keeps v >= 5; with
                                    // neither bound no clause is added.
                                    if (field.getMin() != null && field.getMax() != null) {
                                        boolQuery.must(QueryBuilders.rangeQuery(field.getField()).from(field.getMin()).to(field.getMax()).includeLower(true).includeUpper(true));
                                    } else if (field.getMin() != null && field.getMax() == null) {
                                        boolQuery.must(QueryBuilders.rangeQuery(field.getField()).from(field.getMin()).includeLower(true));
                                    } else if (field.getMin() == null && field.getMax() != null) {
                                        boolQuery.must(QueryBuilders.rangeQuery(field.getField()).to(field.getMax()).includeUpper(true));
                                    }
                                    break;
                                case Like:
                                    // The value is wrapped in wildcards, so "abc" becomes "*abc*"
                                    // and matches any term containing it; a leading wildcard makes
                                    // the query scan many terms.
                                    boolQuery.must(QueryBuilders.wildcardQuery(field.getField(), String.format("*%s*", field.getValue())));
                                    break;
                                case NotLike:
                                    // A negation goes in its own bool so that the mustNot sits
                                    // inside a must clause of the parent.
                                    BoolQueryBuilder boolNotLikeQuery = QueryBuilders.boolQuery();
                                    boolNotLikeQuery.mustNot(QueryBuilders.wildcardQuery(field.getField(), String.format("*%s*", field.getValue())));
                                    boolQuery.must(boolNotLikeQuery);
                                    break;
                                case In:
                                    // In matches any of the listed values exactly (terms query);
                                    // NotIn below wraps the same query in a negation.
                                    boolQuery.must(QueryBuilders.termsQuery(field.getField(), field.getValues()));
                                    break;
                                case NotIn:
                                    BoolQueryBuilder boolNotInQuery = QueryBuilders.boolQuery();
                                    boolNotInQuery.mustNot(QueryBuilders.termsQuery(field.getField(), field.getValues()));
                                    boolQuery.must(boolNotInQuery);
                                    break;
                                case Exists:
                                    // Exists keeps documents that have an indexed value for the
                                    // field; NotExists is negated in the same way as the other Not
                                    // cases.
                                    boolQuery.must(QueryBuilders.existsQuery(field.getField()));
                                    break;
                                case NotExists:
                                	BoolQueryBuilder boolNotExistsQuery = QueryBuilders.boolQuery();
                                	boolNotExistsQuery.mustNot(QueryBuilders.existsQuery(field.getField()));
                                    boolQuery.must(boolNotExistsQuery);
                                    break;
                                case Nested:
                                	// Queries the nested objects under the path field.getField(),
                                	// with the group fields as inner conditions; ScoreMode.None
                                	// keeps nested matches out of the parent score. Without group
                                	// fields the inner bool is empty.
                                	BoolQueryBuilder boolNestedQuery = QueryBuilders.boolQuery();
                                	if (field.getGroupField()!=null&&field.getGroupField().size()>0) {                                		
                                		getGroupFieldsByNested(field.getGroupField(), boolNestedQuery);
									}                               	
                                	boolQuery.must(QueryBuilders.nestedQuery(field.getField(), boolNestedQuery, ScoreMode.None));                                              
                                    break;
                                case Union:
                                	BoolQueryBuilder boolUnionQuery = QueryBuilders.boolQuery();
                                	// Within And, Union builds its group with
                                	// getGroupFieldsByNested, where only Union and Script children
                                	// follow an Or operation type and all other children become
                                	// must.
                                	getGroupFieldsByNested(field.getGroupField(), boolUnionQuery);
                                	boolQuery.must(boolUnionQuery);
                                    break;
                                case Script:
                                    // field.getField() is used as the source of an inline script,
                                    // and the clause keeps documents for which the script returns
                                    // true.
                                    Script script = new Script(field.getField());
                                    boolQuery.must(QueryBuilders.scriptQuery(script));
                                    break;
                                default:
                                    // Any other search type is an exact term match on the value.
                                    boolQuery.must(QueryBuilders.termQuery(field.getField(), field.getValue()));
                            }
                        }
                    }
                    /**
                     * 后处理or
                     */
                    if (listOrfields.size() > 0) {
                    	// A group's Or fields gather here as should clauses; since this bool has
                    	// no must clause, at least one of them has to match.
                    	BoolQueryBuilder boolShouldQuery = QueryBuilders.boolQuery();
                        for (ElasticSearchQuery.Field field : listOrfields) {
                            switch (field.getSearchType()) {
                                case Range:
                                    if (field.getMin() != null && field.getMax() != null) {
                                    	boolShouldQuery.should(QueryBuilders.rangeQuery(field.getField()).from(field.getMin()).to(field.getMax()).includeLower(true).includeUpper(true));
                                    } else if (field.getMin() != null && field.getMax() == null) {
                                    	boolShouldQuery.should(QueryBuilders.rangeQuery(field.getField()).from(field.getMin()).includeLower(true));
                                    } else if (field.getMin() == null && field.getMax() != null) {
                                    	boolShouldQuery.should(QueryBuilders.rangeQuery(field.getField()).to(field.getMax()).includeUpper(true));
                                    }
                                    break;
                                case Like:
                                	boolShouldQuery.should(QueryBuilders.wildcardQuery(field.getField(), String.format("*%s*", field.getValue())));
                                    break;
                                case NotLike:
                                	BoolQueryBuilder boolNotLikeQuery = QueryBuilders.boolQuery();
                                	boolNotLikeQuery.mustNot(QueryBuilders.wildcardQuery(field.getField(), String.format("*%s*", field.getValue())));
                                	// Within Or, NotLike becomes one alternative: documents whose
                                	// field does not contain the value satisfy the group.
                                	boolShouldQuery.should(boolNotLikeQuery);
                                    break;
                                case In:
                                	boolShouldQuery.should(QueryBuilders.termsQuery(field.getField(), field.getValues()));
                                    break;
                                case NotIn:
                                	BoolQueryBuilder boolNotInQuery = QueryBuilders.boolQuery();
                                	boolNotInQuery.mustNot(QueryBuilders.termsQuery(field.getField(), field.getValues()));
                                	boolShouldQuery.should(boolNotInQuery);
                                    break;
                                case Exists:
                                	boolShouldQuery.should(QueryBuilders.existsQuery(field.getField()));
                                    break;
                                case NotExists:
                                	BoolQueryBuilder boolNotExistsQuery = QueryBuilders.boolQuery();
                                	boolNotExistsQuery.mustNot(QueryBuilders.existsQuery(field.getField()));
                                	boolShouldQuery.should(boolNotExistsQuery);
                                    break;
                                case Nested:
                                	BoolQueryBuilder boolNestedQuery = QueryBuilders.boolQuery();
                                	if (field.getGroupField()!=null&&field.getGroupField().size()>0) {                                		
                                		getGroupFieldsByNested(field.getGroupField(), boolNestedQuery);
									}                               	
                                	boolShouldQuery.should(QueryBuilders.nestedQuery(field.getField(), boolNestedQuery, ScoreMode.None)); 
                                    break;                                
                                case Union:
                                	BoolQueryBuilder boolUnionQuery = QueryBuilders.boolQuery();
                                	// Within Or, Union uses getGroupFieldsByUnion, where every
                                	// child follows its own And or Or operation type.
                                	getGroupFieldsByUnion(field.getGroupField(), boolUnionQuery);
                                	boolShouldQuery.should(boolUnionQuery);  
                                    break;
                                case Script:
                                    Script script = new Script(field.getField());
                                    boolShouldQuery.should(QueryBuilders.scriptQuery(script));
                                    break;
                                default:
                                	boolShouldQuery.should(QueryBuilders.termQuery(field.getField(), field.getValue()));
                            }
                            // After the field's own clause, a non-empty group on a field that is
                            // neither Nested nor Union adds a second alternative, the conjunction
                            // of the group fields. E.g. Or field status=1 with group [type=A]
                            // gives status=1 OR type=A.
                            if (field.getGroupField()!=null&&field.getGroupField().size()>0&&
                            		field.getSearchType()!=ElasticSearchQuery.SearchType.Nested&&field.getSearchType()!=ElasticSearchQuery.SearchType.Union) {
                            	getGroupFields(field.getGroupField(), boolShouldQuery);
                            }                                                        
                        }
                        // Added as a filter, so the Or alternatives restrict results without
                        // scoring, and each filter group's alternatives are required separately.
                        boolQuery.filter(boolShouldQuery);
                        
                    }

                }
            }

            // 排序字段
            if (query.getSort() != null && query.getSort().size() > 0) {
                // The order is compared by its string form; anything other than the ASC constant's
                // string sorts descending. Sorts apply in list order.
                for (ElasticSearchQuery.SortField sortField : query.getSort()) {
                    searchRequestBuilder.addSort(sortField.getField(),
                            sortField.getOrder().toString().equals(ElasticSearchQuery.SortOrder.ASC.toString()) ? SortOrder.ASC : SortOrder.DESC);
                }
            }

        }
        
        // As in the other paged search, the bool query replaces match-all, and an empty bool
        // matches everything.
        searchRequestBuilder.setQuery(QueryBuilders.matchAllQuery());
        searchRequestBuilder.setQuery(boolQuery);

        // 设置分页
        searchRequestBuilder.setFrom((query.getCurrentPage() - 1) * query.getPageSize())
                .setSize(query.getPageSize());
        // currentPage is 1-based, e.g. page 2 with pageSize 10 fetches hits 10 to 19.
        searchRequestBuilder.setExplain(false);
        logger.info(String.format("\n%s", searchRequestBuilder));

        SearchResponse searchResponse = searchRequestBuilder.execute().actionGet();
        long totalHits = searchResponse.getHits().getTotalHits();

        if (searchResponse.status().getStatus() == 200) {
            // This search requests no highlighting, so the plain overload is used.
            List<Map<String, Object>> sourceList = setSearchResponse(searchResponse);
            return new EsPage(query.getCurrentPage(), query.getPageSize(), (int) totalHits, sourceList);
        }
        return null;
    }

    /**
     * Joins all group fields into one conjunction and adds it as a single should clause of the
     * given bool, making the whole group one alternative. Nested and Union have no case here and
     * fall to the default term clause.
     */
    private static void getGroupFields(List<ElasticSearchQuery.Field> fields,BoolQueryBuilder boolQuery) {
    	BoolQueryBuilder boolGroupQuery = QueryBuilders.boolQuery();
    	for (ElasticSearchQuery.Field field : fields) {
    		switch (field.getSearchType()) {
    		case Range:
    			if (field.getMin() != null && field.getMax() != null) {
    				boolGroupQuery.must(QueryBuilders.rangeQuery(field.getField()).from(field.getMin()).to(field.getMax()).includeLower(true).includeUpper(true));
    			} else if (field.getMin() != null && field.getMax() == null) {
    				boolGroupQuery.must(QueryBuilders.rangeQuery(field.getField()).from(field.getMin()).includeLower(true));
    			} else if (field.getMin() == null && field.getMax() != null) {
    				boolGroupQuery.must(QueryBuilders.rangeQuery(field.getField()).to(field.getMax()).includeUpper(true));
    			}
    			break;
    		case Like:
    			boolGroupQuery.must(QueryBuilders.wildcardQuery(field.getField(), String.format("*%s*", field.getValue())));
    			break;
    		case NotLike:
    			BoolQueryBuilder boolNotLikeQuery = QueryBuilders.boolQuery();
    			boolNotLikeQuery.mustNot(QueryBuilders.wildcardQuery(field.getField(), String.format("*%s*", field.getValue())));
    			boolGroupQuery.must(boolNotLikeQuery);
    			break;
    		case In:
    			boolGroupQuery.must(QueryBuilders.termsQuery(field.getField(), field.getValues()));
    			break;
    		case NotIn:
    			BoolQueryBuilder boolNotInQuery = QueryBuilders.boolQuery();
    			boolNotInQuery.mustNot(QueryBuilders.termsQuery(field.getField(), field.getValues()));
    			boolGroupQuery.must(boolNotInQuery);
    			break;
    		case Exists:
    			boolGroupQuery.must(QueryBuilders.existsQuery(field.getField()));
    			break;
    		case NotExists:
    			BoolQueryBuilder boolNotExistsQuery = QueryBuilders.boolQuery();
    			boolNotExistsQuery.mustNot(QueryBuilders.existsQuery(field.getField()));
    			boolGroupQuery.must(boolNotExistsQuery);
    			break;    		
    		case Script:
    			Script script = new Script(field.getField());
    			boolGroupQuery.must(QueryBuilders.scriptQuery(script));
    			break;
    		default:
    			boolGroupQuery.must(QueryBuilders.termQuery(field.getField(), field.getValue()));
    		}
    	}
    	
    	boolQuery.should(boolGroupQuery);
    }
    
    /**
     * Adds each field directly to the given bool as must; only Union and Script children with an
     * Or type go in as should. Union recurses with this same method, so the same rule holds at
     * each depth.
     */
    private static void getGroupFieldsByNested(List<ElasticSearchQuery.Field> fields,BoolQueryBuilder boolQuery) {
    	for (ElasticSearchQuery.Field field : fields) {
    		switch (field.getSearchType()) {
    		case Range:
    			if (field.getMin() != null && field.getMax() != null) {
    				boolQuery.must(QueryBuilders.rangeQuery(field.getField()).from(field.getMin()).to(field.getMax()).includeLower(true).includeUpper(true));
    			} else if (field.getMin() != null && field.getMax() == null) {
    				boolQuery.must(QueryBuilders.rangeQuery(field.getField()).from(field.getMin()).includeLower(true));
    			} else if (field.getMin() == null && field.getMax() != null) {
    				boolQuery.must(QueryBuilders.rangeQuery(field.getField()).to(field.getMax()).includeUpper(true));
    			}
    			break;
    		case Like:
    			boolQuery.must(QueryBuilders.wildcardQuery(field.getField(), String.format("*%s*", field.getValue())));
    			break;
    		case NotLike:
    			BoolQueryBuilder boolNotLikeQuery = QueryBuilders.boolQuery();
    			boolNotLikeQuery.mustNot(QueryBuilders.wildcardQuery(field.getField(), String.format("*%s*", field.getValue())));
    			boolQuery.must(boolNotLikeQuery);
    			break;
    		case In:
    			boolQuery.must(QueryBuilders.termsQuery(field.getField(), field.getValues()));
    			break;
    		case NotIn:
    			BoolQueryBuilder boolNotInQuery = QueryBuilders.boolQuery();
    			boolNotInQuery.mustNot(QueryBuilders.termsQuery(field.getField(), field.getValues()));
    			boolQuery.must(boolNotInQuery);
    			break;
    		case Exists:
    			boolQuery.must(QueryBuilders.existsQuery(field.getField()));
    			break;
    		case NotExists:
    			BoolQueryBuilder boolNotExistsQuery = QueryBuilders.boolQuery();
    			boolNotExistsQuery.mustNot(QueryBuilders.existsQuery(field.getField()));
    			boolQuery.must(boolNotExistsQuery);
    			break; 
    		case Union:
    			BoolQueryBuilder boolUnionQuery = QueryBuilders.boolQuery();
            	// A Union child recurses into a fresh bool, which then joins the parent as should
            	// if its own type is Or, else as must.
            	getGroupFieldsByNested(field.getGroupField(), boolUnionQuery);
            	if (field.getOperationType().equals(ElasticSearchQuery.OperationType.Or)) {
            		boolQuery.should(boolUnionQuery); 
				}else {
					boolQuery.must(boolUnionQuery);
				}            	
                break;    	
    		case Script:
    			Script script = new Script(field.getField());
    			if (field.getOperationType().equals(ElasticSearchQuery.OperationType.Or)) {
    				boolQuery.should(QueryBuilders.scriptQuery(script));
    			}
    			else
    			{
    				boolQuery.must(QueryBuilders.scriptQuery(script));
    			}
    			
    			break;
    		default:
    			boolQuery.must(QueryBuilders.termQuery(field.getField(), field.getValue()));
    		}
    	}
    }
    
    /**
     * Like getGroupFieldsByNested, but every field type follows its own operation type: Or becomes
     * should, anything else must. In a bool that also holds must clauses, should clauses are
     * optional by default; with no must clause at least one should has to match.
     */
    private static void getGroupFieldsByUnion(List<ElasticSearchQuery.Field> fields,BoolQueryBuilder boolQuery) {
    	for (ElasticSearchQuery.Field field : fields) {
    		switch (field.getSearchType()) {
    		case Range:
    			// The range bounds follow the same rules as elsewhere; only the clause kind
    			// depends on the operation type.
    			if (field.getOperationType().equals(ElasticSearchQuery.OperationType.Or)) {
    				if (field.getMin() != null && field.getMax() != null) {
        				boolQuery.should(QueryBuilders.rangeQuery(field.getField()).from(field.getMin()).to(field.getMax()).includeLower(true).includeUpper(true));
        			} else if (field.getMin() != null && field.getMax() == null) {
        				boolQuery.should(QueryBuilders.rangeQuery(field.getField()).from(field.getMin()).includeLower(true));
        			} else if (field.getMin() == null && field.getMax() != null) {
        				boolQuery.should(QueryBuilders.rangeQuery(field.getField()).to(field.getMax()).includeUpper(true));
        			}
				} else {
					if (field.getMin() != null && field.getMax() != null) {
        				boolQuery.must(QueryBuilders.rangeQuery(field.getField()).from(field.getMin()).to(field.getMax()).includeLower(true).includeUpper(true));
        			} else if (field.getMin() != null && field.getMax() == null) {
        				boolQuery.must(QueryBuilders.rangeQuery(field.getField()).from(field.getMin()).includeLower(true));
        			} else if (field.getMin() == null && field.getMax() != null) {
        				boolQuery.must(QueryBuilders.rangeQuery(field.getField()).to(field.getMax()).includeUpper(true));
        			}
				}    			
    			break;
    		case Like:
    			if (field.getOperationType().equals(ElasticSearchQuery.OperationType.Or)) {
    				boolQuery.should(QueryBuilders.wildcardQuery(field.getField(), String.format("*%s*", field.getValue())));
				} else {
					boolQuery.must(QueryBuilders.wildcardQuery(field.getField(), String.format("*%s*", field.getValue())));
				}    			
    			break;
    		case NotLike:
    			BoolQueryBuilder boolNotLikeQuery = QueryBuilders.boolQuery();
    			boolNotLikeQuery.mustNot(QueryBuilders.wildcardQuery(field.getField(), String.format("*%s*", field.getValue())));
    			if (field.getOperationType().equals(ElasticSearchQuery.OperationType.Or)) {
    				boolQuery.should(boolNotLikeQuery);
    			}else {
    				boolQuery.must(boolNotLikeQuery);
				}
    			
    			break;
    		case In:
    			if (field.getOperationType().equals(ElasticSearchQuery.OperationType.Or)) {
    				boolQuery.should(QueryBuilders.termsQuery(field.getField(), field.getValues()));
    			} else {
    				boolQuery.must(QueryBuilders.termsQuery(field.getField(), field.getValues()));
				}
    			
    			break;
    		case NotIn:
    			BoolQueryBuilder boolNotInQuery = QueryBuilders.boolQuery();
    			boolNotInQuery.mustNot(QueryBuilders.termsQuery(field.getField(), field.getValues()));
    			if (field.getOperationType().equals(ElasticSearchQuery.OperationType.Or)) {
    				boolQuery.should(boolNotInQuery);
    			}else {
    				boolQuery.must(boolNotInQuery);
				}
    			
    			break;
    		case Exists:
    			if (field.getOperationType().equals(ElasticSearchQuery.OperationType.Or)) {
    				boolQuery.should(QueryBuilders.existsQuery(field.getField()));
    			}else {
    				boolQuery.must(QueryBuilders.existsQuery(field.getField()));
				}
    			
    			break;
    		case NotExists:
    			BoolQueryBuilder boolNotExistsQuery = QueryBuilders.boolQuery();
    			boolNotExistsQuery.mustNot(QueryBuilders.existsQuery(field.getField()));
    			if (field.getOperationType().equals(ElasticSearchQuery.OperationType.Or)) {
    				boolQuery.should(boolNotExistsQuery); 
    			}else {
    				boolQuery.must(boolNotExistsQuery);
				}
    			
    			break; 
    		case Union:
    			BoolQueryBuilder boolUnionQuery = QueryBuilders.boolQuery();
            	// Recursion with this same method keeps the per-field And or Or choice at every
            	// level of nesting.
            	getGroupFieldsByUnion(field.getGroupField(), boolUnionQuery);
            	if (field.getOperationType().equals(ElasticSearchQuery.OperationType.Or)) {
            		boolQuery.should(boolUnionQuery); 
				}else {
					boolQuery.must(boolUnionQuery);
				}            	
                break;    	
    		case Script:
    			Script script = new Script(field.getField());
    			if (field.getOperationType().equals(ElasticSearchQuery.OperationType.Or)) {
    				boolQuery.should(QueryBuilders.scriptQuery(script));
    			}
    			else
    			{
    				boolQuery.must(QueryBuilders.scriptQuery(script));
    			}
    			
    			break;
    		default:
    			if (field.getOperationType().equals(ElasticSearchQuery.OperationType.Or)) {
    				boolQuery.should(QueryBuilders.termQuery(field.getField(), field.getValue()));
				} else {
					boolQuery.must(QueryBuilders.termQuery(field.getField(), field.getValue()));
				}    			
    		}
    	}
    }
   
    /**
     * Turns each hit into its source map and adds the hit id under "id", which overwrites any
     * source field of that name. When highlightField is set, that field's value is replaced by the
     * joined highlight fragments.
     */
    public static List<Map<String, Object>> setSearchResponse(SearchResponse searchResponse, String highlightField) {
        List<Map<String, Object>> sourceList = new ArrayList<Map<String, Object>>();
        // One buffer serves every hit; it is cleared before each hit's fragments so that text from
        // an earlier hit never carries over.
        StringBuffer stringBuffer = new StringBuffer();

        for (SearchHit searchHit : searchResponse.getHits().getHits()) {
            // The id and the highlight are put into the map returned by getSourceAsMap, and the
            // same call supplies the map added to the list, so both entries appear in the result.
            searchHit.getSourceAsMap().put("id", searchHit.getId());

            if (StringUtils.isNotEmpty(highlightField)) {

                HighlightField highlight = searchHit.getHighlightFields().get(highlightField);
                // A hit with no highlight for the field keeps its original value.
                Text[] text = highlight != null ? highlight.getFragments() : null;

                if (text != null) {
                    stringBuffer.setLength(0);
                    // Fragments are joined with no separator, e.g. "a <em>x</em>" and "<em>x</em>
                    // b" give "a <em>x</em><em>x</em> b".
                    for (Text str : text) {
                        stringBuffer.append(str.string());
                    }
                    //遍历 高亮结果集，覆盖 正常结果集
                    searchHit.getSourceAsMap().put(highlightField, stringBuffer.toString());
                }
            }
            sourceList.add(searchHit.getSourceAsMap());
        }
        return sourceList;
    }

    /**
     * Same mapping, without replacing any field by highlight text.
     */
    public static List<Map<String, Object>> setSearchResponse(SearchResponse searchResponse) {
        return setSearchResponse(searchResponse, null);
    }
}
