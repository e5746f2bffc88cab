/*
 * Tests the query-object path, in which an ElasticSearchQuery built from filter groups of Field
 * conditions, sort fields, returned fields and paging is run by searchDataPage. The class setup
 * recreates an index with explicit keyword, integer and nested mappings and adds ten documents
 * with ids q1 to q10. Helpers reduce a search to the list of n values in result order, so each
 * assertion states exactly which documents a condition keeps. Fields in one group are joined by
 * their And or Or type.
 */
package com.alnelia.base.elasticsearch;

import static com.alnelia.base.elasticsearch.builder.ElasticSearchQuery.OperationType.And;
import static com.alnelia.base.elasticsearch.builder.ElasticSearchQuery.OperationType.Or;
import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alnelia.base.elasticsearch.builder.ElasticSearchQuery;
import com.alnelia.base.elasticsearch.builder.ElasticSearchQuery.Field;
import com.alnelia.base.elasticsearch.builder.ElasticSearchQuery.QueryBuilder;
import com.alnelia.base.elasticsearch.builder.ElasticSearchQuery.SearchType;
import com.alnelia.base.elasticsearch.builder.ElasticSearchQuery.SortField;
import com.alnelia.base.elasticsearch.builder.ElasticSearchQuery.SortOrder;
import com.alnelia.base.elasticsearch.utils.ElasticSearchUtils;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import org.elasticsearch.common.xcontent.XContentFactory;
import org.junit.BeforeClass;
import org.junit.Test;

public class QuerySearchTest {

    private static final String INDEX = "query-search-test";

    /** Ten documents n = 1..10: name "docN", tag even/odd, opt only for n <= 3, nested items. */
    @BeforeClass
    public static void addDocuments() throws IOException {
        EsTestContext.start();
        EsTestContext.drop(INDEX);
        // The keyword mappings make name, tag and opt match whole values, and items must be nested
        // so that a Nested search tests kind and qty within the same item.
        ElasticSearchUtils.createIndex(INDEX, XContentFactory.jsonBuilder().startObject().startObject("properties")
                .startObject("name").field("type", "keyword").endObject()
                .startObject("tag").field("type", "keyword").endObject()
                .startObject("opt").field("type", "keyword").endObject()
                .startObject("n").field("type", "integer").endObject()
                .startObject("items").field("type", "nested").startObject("properties")
                .startObject("kind").field("type", "keyword").endObject()
                .startObject("qty").field("type", "integer").endObject()
                .endObject().endObject()
                .endObject().endObject());
        for (int n = 1; n <= 10; n++) {
            JSONObject doc = new JSONObject();
            doc.put("name", "doc" + n);
            doc.put("tag", n % 2 == 0 ? "even" : "odd");
            doc.put("n", n);
            if (n <= 3) {
                doc.put("opt", "yes");
            }
            JSONArray items = new JSONArray();
            items.add(new JSONObject().fluentPut("kind", "x").fluentPut("qty", n));
            // Even documents get a second item with kind y and qty 0, so conditions on kind and
            // qty only stay together through the nested query; for n = 9, item x has qty 9.
            if (n % 2 == 0) {
                items.add(new JSONObject().fluentPut("kind", "y").fluentPut("qty", 0));
            }
            doc.put("items", items);
            ElasticSearchUtils.addData(doc, INDEX, INDEX, "q" + n);
        }
    }

    private static EsPage search(List<QueryBuilder> filter, SortOrder order, List<String> fields, int currentPage, int pageSize) {
        // Every search sorts by n alone, which gives a fixed order the assertions can compare as
        // lists.
        ElasticSearchQuery query = new ElasticSearchQuery.Builder().filter(filter)
                .sort(Collections.singletonList(new SortField("n", order)))
                .fields(fields).currentPage(currentPage).pageSize(pageSize).build();
        return ElasticSearchUtils.searchDataPage(INDEX, INDEX, query);
    }

    private static List<Object> n(EsPage page) {
        return page.getRecordList().stream().map(record -> record.get("n")).collect(Collectors.toList());
    }

    /** The n of every match of one filter group, ascending. */
    private static List<Object> n(Field... fields) {
        // Page size 20 exceeds the ten documents, so one page holds every match.
        return n(search(Collections.singletonList(new QueryBuilder(Arrays.asList(fields))), SortOrder.ASC, null, 1, 20));
    }

    private static List<Object> list(Object... values) {
        return Arrays.asList(values);
    }

    @Test
    public void andGroupAppliesEverySearchType() {
        assertEquals(list(2, 4, 6, 8, 10), n(new Field("tag", "even", And, SearchType.Default)));
        // Like matches substrings: "c1" occurs in doc1 and doc10, and NotLike keeps the other
        // eight.
        assertEquals(list(1, 10), n(new Field("name", "c1", And, SearchType.Like)));
        assertEquals(list(2, 3, 4, 5, 6, 7, 8, 9), n(new Field("name", "c1", And, SearchType.NotLike)));
        // Range bounds are inclusive and a null bound leaves that side open, so two null bounds
        // match all ten.
        assertEquals(list(3, 4, 5), n(new Field("n", And, SearchType.Range, 3, 5)));
        assertEquals(list(8, 9, 10), n(new Field("n", And, SearchType.Range, 8, null)));
        assertEquals(list(1, 2), n(new Field("n", And, SearchType.Range, null, 2)));
        assertEquals(10, n(new Field("n", And, SearchType.Range, null, null)).size());
        assertEquals(list(1, 3), n(new Field("n", Arrays.<Object>asList(1, 3), And, SearchType.In)));
        assertEquals(list(2, 4, 5, 6, 7, 8, 9, 10), n(new Field("n", Arrays.<Object>asList(1, 3), And, SearchType.NotIn)));
        assertEquals(list(1, 2, 3), n(new Field("opt", And, SearchType.Exists)));
        assertEquals(list(4, 5, 6, 7, 8, 9, 10), n(new Field("opt", And, SearchType.NotExists)));
        // Only docs 9 and 10 have a single item with kind x and qty at least 9.
        assertEquals(list(9, 10), n(new Field("items", null, And, SearchType.Nested, null, null, Arrays.asList(
                new Field("items.kind", "x", And, SearchType.Default), new Field("items.qty", And, SearchType.Range, 9, null)))));
        // The Union's members must all hold: even tag and n >= 6 gives 6, 8 and 10.
        assertEquals(list(6, 8, 10), n(new Field(Arrays.asList(
                new Field("tag", "even", And, SearchType.Default), new Field("n", And, SearchType.Range, 6, null)), And, SearchType.Union)));
        // Script takes the field name as an expression over document values, here n > 8.
        assertEquals(list(9, 10), n(new Field("doc['n'].value > 8", And, SearchType.Script)));
        // Two And fields in one group, even and n <= 3, leave only 2.
        assertEquals(list(2), n(new Field("tag", "even", And, SearchType.Default), new Field("n", And, SearchType.Range, null, 3)));
    }

    @Test
    public void orGroupMatchesAnyAlternative() {
        // A document matches if any alternative holds: n = 1, a name containing c4, n in [3], or
        // odd with n >= 9, which gives 1, 3, 4 and 9.
        assertEquals(list(1, 3, 4, 9), n(new Field("n", 1, Or, SearchType.Default),
                new Field("name", "c4", Or, SearchType.Like),
                new Field("n", Arrays.<Object>asList(3), Or, SearchType.In),
                new Field(Arrays.asList(new Field("tag", "odd", And, SearchType.Default), new Field("n", And, SearchType.Range, 9, null)), Or, SearchType.Union)));
        assertEquals(list(8, 9, 10), n(new Field("doc['n'].value > 7", Or, SearchType.Script)));
        // An Or script beside an Or term: n = 1 or n > 7.
        assertEquals(list(1, 8, 9, 10), n(new Field("n", 1, Or, SearchType.Default), new Field("doc['n'].value > 7", Or, SearchType.Script)));
        // an Or field with group fields: either n = 1, or every member of the group
        assertEquals(list(1, 9, 10), n(new Field("n", 1, Or, SearchType.Default, null, null, Arrays.asList(
                new Field("n", And, SearchType.Range, 8, null), new Field("doc['n'].value > 8", And, SearchType.Script)))));
        // two filter groups are combined with AND
        EsPage page = search(Arrays.asList(new QueryBuilder(Arrays.asList(new Field("tag", "even", Or, SearchType.Default))),
                new QueryBuilder(Arrays.asList(new Field("n", Or, SearchType.Range, null, 4)))), SortOrder.ASC, null, 1, 20);
        // Even n from the first group, intersected with n <= 4 from the second, leaves 2 and 4.
        assertEquals(list(2, 4), n(page));
    }

    @Test
    public void sortFieldsAndPaging() {
        // Page 2 of size 3 in descending order skips 10, 9 and 8 and returns 7, 6 and 5.
        EsPage page = search(null, SortOrder.DESC, Collections.singletonList("n"), 2, 3);
        assertEquals(list(7, 6, 5), n(page));
        assertEquals(2, page.getCurrentPage());
        assertEquals(3, page.getPageSize());
        // recordCount is the total match count, not the page length.
        assertEquals(10, page.getRecordCount());
        for (Map<String, Object> record : page.getRecordList()) {
            // Asking only for n still adds the document id under the key "id".
            assertEquals(new HashSet<>(list("n", "id")), record.keySet());
        }
    }
}
