/*
 * Holds the String.format key templates that the option classes fill with a date, page or tag to
 * name their Redis keys.
 */
package com.elnotia.saber.starter.boxes.options;

public interface OptionFormat {

    String OPTION_VISITOR_PV = "_d:pv:%s:%s";
    String OPTION_VISITOR_UV = "_d:uv:%s:%s";
    String OPTION_VISITOR_VISITOR = "_d:visitor:%s";

    String OPTION_ACTION_ONLINE = "_u:online:%s";
    String OPTION_ACTION_SUPPORT = "_u:support:%s";
    String OPTION_ACTION_FAVORITE = "_u:favorite:%s";
    String OPTION_ACTION_MENTION = "_u:mention:%s";
}
