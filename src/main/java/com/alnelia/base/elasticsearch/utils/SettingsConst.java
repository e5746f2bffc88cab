/*
 * Holds settings JSON for creating an index: it raises max_result_window and defines a custom
 * normalizer that applies the lowercase and asciifolding filters. It also holds the normalizer's
 * name.
 */
package com.alnelia.base.elasticsearch.utils;

/**
 * 记录创建index时自定义的settings.
 */
public class SettingsConst {


    //统一小写的normalizer设置
    public static final String DEFAULT_STRING_LOWERCASE_SETTINGS = "{\n" +
            "      \"index\" : {\n" +
            "        \"max_result_window\" : 2000000000\n" +
            "      },\n" +
            "      \"analysis\": {\n" +
            "        \"normalizer\": {\n" +
            "          \"default_string_lowercase\": {\n" +
            "            \"type\": \"custom\",\n" +
            "            \"char_filter\": [],\n" +
            "            \"filter\": [\"lowercase\", \"asciifolding\"]\n" +
            "          }\n" +
            "        }\n" +
            "      }\n" +
            "    }";
    /**
     * This must match the normalizer key inside DEFAULT_STRING_LOWERCASE_SETTINGS, or mappings
     * that use this name will not find the definition.
     */
    public static final String DEFAULT_STRING_LOWERCASE_NAME = "default_string_lowercase";

}
