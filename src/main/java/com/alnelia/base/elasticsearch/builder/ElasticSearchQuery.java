/*
 * Holds a search request as plain data: a list of filter groups (each a QueryBuilder wrapping a
 * list of Field conditions), sort fields, the names of fields to return, a page size and a current
 * page number. An instance is made either empty or through the nested Builder, whose setters each
 * store one value and return the same Builder so calls can be chained before build(). A Field can
 * hold further Fields in groupField, so conditions can form a tree. The nested enums override
 * toString to return fixed names, and SortOrder returns lowercase asc and desc.
 */
package com.alnelia.base.elasticsearch.builder;

import java.util.Collection;
import java.util.List;

/**
 * No method here checks its input: unset lists stay null, and pageSize and currentPage stay 0
 * unless the Builder sets them.
 */
public class ElasticSearchQuery {
    //过滤条件
    private List<QueryBuilder> filter;
    //排序字段
    private List<SortField> sort;
    /**
     * This is the only field with a setter on the outer class, so it is the only value that can be
     * changed after build(); filter, sort and paging are fixed once the query is built.
     */
    private List<String> fields;//查询字段

    //分页记录
    private int pageSize;
    //当前页
    private int currentPage;

    /**
     * Leaves every list null and both page numbers 0; since only fields has a setter, a query made
     * this way can never gain filters, sorting or paging.
     */
    public ElasticSearchQuery() {
    }

    /**
     * Assigns the Builder's references rather than copying the lists, so a list changed after
     * build() is also changed as seen through this query's getters.
     */
    public ElasticSearchQuery(Builder builder) {
        this.filter = builder.filter;
        this.sort = builder.sort;
        this.pageSize = builder.pageSize;
        this.currentPage = builder.currentPage;
        this.fields = builder.fields;
    }

    public List<QueryBuilder> getFilter() {
        return filter;
    }

    public List<SortField> getSort() {
        return sort;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * Each setter overwrites rather than appends, so calling filter twice keeps only the second
     * list; any setter never called leaves null or 0 in the built query.
     */
    public static class Builder {
        //过滤条件
        private List<QueryBuilder> filter;
        //排序字段
        private List<SortField> sort;
        //分页记录
        private int pageSize;
        //当前页
        private int currentPage;
        //查询结果返回字段
        private List<String> fields;

        public ElasticSearchQuery.Builder filter(List<QueryBuilder> filter) {
            this.filter = filter;
            return this;
        }

        public ElasticSearchQuery.Builder sort(List<SortField> sort) {
            this.sort = sort;
            return this;
        }

        public ElasticSearchQuery.Builder pageSize(int pageSize) {
            this.pageSize = pageSize;
            return this;
        }

        public ElasticSearchQuery.Builder currentPage(int currentPage) {
            this.currentPage = currentPage;
            return this;
        }

        public ElasticSearchQuery.Builder fields(List<String> fields) {
            this.fields = fields;
            return this;
        }

        /**
         * Each call makes a new query from the current Builder state, so one Builder can yield
         * several queries that share the same list objects.
         */
        public ElasticSearchQuery build() {
            return new ElasticSearchQuery(this);
        }
    }

    public List<String> getFields() {
        return fields;
    }

    public void setFields(List<String> fields) {
        this.fields = fields;
    }

    /**
     * 字段信息
     */
    public static class Field {
        private String field;//字段名
        private Object value;//字段值
        private OperationType operationType;//操作
        private SearchType searchType;//查询方式
        private Object min;//判断区间的最小值（非必填，当SearchType为SearchType.Range的时候必填）
        private Object max;//判断区间的最大值（非必填，当SearchType为SearchType.Range的时候必填）
        /**
         * Lets a Field hold child Fields, so conditions can nest to any depth; a group node built
         * with the List<Field> constructor has a null field name.
         */
        private List<Field> groupField;//组合查询字段
        private Collection<Object> values;//值集合

        public Field() {
        }

        /**
         * Stores no value, so value, min, max, groupField and values all read as null afterwards.
         */
        public Field(String field, OperationType operationType, SearchType searchType) {
            this.field = field;
            this.operationType = operationType;
            this.searchType = searchType;
        }

        /**
         * Makes a group node: field, value, min, max and values stay null, and the children carry
         * the names and values.
         */
        public Field(List<Field> groupField, OperationType operationType, SearchType searchType) {
            this.groupField = groupField;
            this.operationType = operationType;
            this.searchType = searchType;
        }

        /**
         * Single-value form; values, min, max and groupField stay null.
         */
        public Field(String field, Object value, OperationType operationType, SearchType searchType) {
            this.field = field;
            this.value = value;
            this.operationType = operationType;
            this.searchType = searchType;
        }

        /**
         * Java picks this overload over the Object one only when the argument's static type is
         * Collection<Object>; a List<String> passed here instead goes to the Object overload and
         * lands in value, leaving values null.
         */
        public Field(String field, Collection<Object> values, OperationType operationType, SearchType searchType) {
            this.field = field;
            this.operationType = operationType;
            this.searchType = searchType;
            this.values = values;
        }

        /**
         * Range form: min and max are plain Objects with no type or ordering check, so min = 10
         * and max = 5 are stored exactly as given.
         */
        public Field(String field, OperationType operationType, SearchType searchType, Object min, Object max) {
            this.field = field;
            this.operationType = operationType;
            this.searchType = searchType;
            this.min = min;
            this.max = max;
        }

        /**
         * Sets every slot except values, which stays null.
         */
        public Field(String field, Object value, OperationType operationType, SearchType searchType, Object min, Object max, List<Field> groupField) {
            this.field = field;
            this.value = value;
            this.operationType = operationType;
            this.searchType = searchType;
            this.min = min;
            this.max = max;
            this.groupField = groupField;
        }

        /**
         * Sets all eight slots at once; any of them may be null.
         */
        public Field(String field, Object value, OperationType operationType, SearchType searchType, Object min, Object max, List<Field> groupField, Collection<Object> values) {
            this.field = field;
            this.value = value;
            this.operationType = operationType;
            this.searchType = searchType;
            this.min = min;
            this.max = max;
            this.groupField = groupField;
            this.values = values;
        }

        public String getField() {
            return field;
        }

        public void setField(String field) {
            this.field = field;
        }

        public Object getValue() {
            return value;
        }

        public void setValue(Object value) {
            this.value = value;
        }

        public OperationType getOperationType() {
            return operationType;
        }

        public void setOperationType(OperationType operationType) {
            this.operationType = operationType;
        }

        public SearchType getSearchType() {
            return searchType;
        }

        public void setSearchType(SearchType searchType) {
            this.searchType = searchType;
        }

        public Object getMin() {
            return min;
        }

        public void setMin(Object min) {
            this.min = min;
        }

        public Object getMax() {
            return max;
        }

        public void setMax(Object max) {
            this.max = max;
        }

        public List<Field> getGroupField() {
            return groupField;
        }

        public void setGroupField(List<Field> groupField) {
            this.groupField = groupField;
        }

        public Collection<Object> getValues() {
            return values;
        }

        public void setValues(Collection<Object> values) {
            this.values = values;
        }
    }


    /**
     * Pairs a field name with a direction; the no-argument constructor leaves both null until the
     * setters are called.
     */
    public static class SortField {

        private String field;
        private SortOrder order;

        public SortField() {
        }

        public SortField(String field, SortOrder order) {
            this.field = field;
            this.order = order;
        }

        public String getField() {
            return field;
        }

        public void setField(String field) {
            this.field = field;
        }

        public SortOrder getOrder() {
            return order;
        }

        public void setOrder(SortOrder order) {
            this.order = order;
        }

    }

    /**
     * toString returns lowercase text while name() still returns the constant name, so ASC prints
     * as asc but name() gives ASC.
     */
    public enum SortOrder {
        /**
         * 升序
         */
        ASC {
            @Override
            public String toString() {
                // Fixed lowercase text, independent of the constant's name.
                return "asc";
            }
        },
        /**
         * 降序
         */
        DESC {
            @Override
            public String toString() {
                return "desc";
            }
        }
    }

    /**
     * 查询条件组
     */
    public static class QueryBuilder {
        /**
         * The Field conditions of one group; it stays null when the no-argument constructor is
         * used.
         */
        private List<Field> query;

        public List<Field> getQuery() {
            return query;
        }

        public void setQuery(List<Field> query) {
            this.query = query;
        }

        /**
         * Leaves query null until setQuery is called.
         */
        public QueryBuilder() {
        }

        /**
         * Stores the caller's list reference, so later changes to that list are seen through
         * getQuery.
         */
        public QueryBuilder(List<Field> query) {
            this.query = query;
        }
    }

    /**
     * 查询类型
     */
    public enum OperationType {

        /**
         * and
         */
        And {
            @Override
            public String toString() {
                // Returns the same text as name(), so either one gives And.
                return "And";
            }
        },
        /**
         * or
         */
        Or {
            @Override
            public String toString() {
                // Returns the same text as name(), so either one gives Or.
                return "Or";
            }
        }
    }

    /**
     * 查询操作
     */
    public enum SearchType {
        /**
         * 默认（等于）
         */
        Default {
            @Override
            public String toString() {
                // Every SearchType constant returns from toString the same text as its name(), so
                // either can be compared against these strings.
                return "Default";
            }
        },
        /**
         * 模糊查询
         */
        Like {
            @Override
            public String toString() {
                return "Like";
            }
        },
        /**
         * 非模糊查询
         */
        NotLike {
            @Override
            public String toString() {
                return "NotLike";
            }
        },
        /**
         * 范围查询
         */
        Range {
            @Override
            public String toString() {
                // A Range Field carries its bounds in min and max rather than in value.
                return "Range";
            }
        },
        /**
         * IN
         */
        In {
            @Override
            public String toString() {
                // An In Field can carry its list in values, set through the Collection<Object>
                // constructor or setValues.
                return "In";
            }
        },
        /**
         * NotIn
         */
        NotIn {
            @Override
            public String toString() {
                return "NotIn";
            }
        },
        /**
         * 存在字段
         */
        Exists {
            @Override
            public String toString() {
                return "Exists";
            }
        },
        /**
         * 不存在字段
         */
        NotExists {
            @Override
            public String toString() {
                return "NotExists";
            }
        },
        /**
         * 嵌套查询
         */
        Nested {
            @Override
            public String toString() {
                return "Nested";
            }
        },
        /**
         * 组合查询
         */
        Union {
            @Override
            public String toString() {
                // A Union Field carries its sub-conditions in groupField, which the List<Field>
                // constructor fills.
                return "Union";
            }
        },
        /**
         * 脚本查询
         */
        Script {
            @Override
            public String toString() {
                // The string returned matches the constant name exactly, as with every other
                // constant in this enum.
                return "Script";
            }
        }
    }
}
