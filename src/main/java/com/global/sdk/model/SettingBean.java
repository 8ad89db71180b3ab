/*
 * Plain data holder for a nested settings object. The top level carries switches, an image URL, a
 * status flag, a discount list and three ad-rule shapes, with a static nested class for each
 * sub-object. Every getter returns its field as stored and every setter overwrites it, with no
 * validation, parsing or copying. Unset object fields stay null and booleans stay false. Some
 * switches are typed String and others boolean, so callers must read each one according to its
 * declared type.
 */
package com.global.sdk.model;

import java.util.List;

public class SettingBean {

    /**
     * Held as String, unlike the boolean enable_try beside it; nothing converts it here, so
     * callers compare the text themselves.
     */
    private String enable_payment;
    private boolean enable_try;
    /**
     * Also a String switch; each AdsRuleV3Bean entry carries its own enable_ads of the same type.
     */
    private String enable_ads;
    private EvaluationBean evaluation;
    private CustomerBean customer;
    /**
     * Three ad-rule shapes sit side by side: a single AdsRuleBean, an AdsRuleV2Bean object and a
     * list of AdsRuleV3Bean; nothing in this class links them or picks one.
     */
    private AdsRuleBean ads_rule;
    private AdsRuleV2Bean ads_rule_v2;
    /**
     * Primitive like enable_try and status, so false cannot be told apart from never set.
     */
    private boolean enable_no_limit_pay;
    /**
     * Stored as given; no format check is made.
     */
    private String game_image_url;
    /**
     * Primitive boolean, so it reads false until setStatus is called.
     */
    private boolean status;
    /**
     * List fields are stored and returned by reference, so a caller that changes the returned list
     * changes what this object holds; both lists are null until set.
     */
    private List<AdsRuleV3Bean> ads_rule_v3;
    private List<DiscountPayBean> discount_pay;

    public String getEnable_payment() {
        return enable_payment;
    }

    public void setEnable_payment(String enable_payment) {
        this.enable_payment = enable_payment;
    }

    public boolean isEnable_try() {
        return enable_try;
    }

    public void setEnable_try(boolean enable_try) {
        this.enable_try = enable_try;
    }

    public String getEnable_ads() {
        return enable_ads;
    }

    public void setEnable_ads(String enable_ads) {
        this.enable_ads = enable_ads;
    }

    public EvaluationBean getEvaluation() {
        return evaluation;
    }

    public void setEvaluation(EvaluationBean evaluation) {
        this.evaluation = evaluation;
    }

    public CustomerBean getCustomer() {
        return customer;
    }

    public void setCustomer(CustomerBean customer) {
        this.customer = customer;
    }

    public AdsRuleBean getAds_rule() {
        return ads_rule;
    }

    public void setAds_rule(AdsRuleBean ads_rule) {
        this.ads_rule = ads_rule;
    }

    public AdsRuleV2Bean getAds_rule_v2() {
        return ads_rule_v2;
    }

    public void setAds_rule_v2(AdsRuleV2Bean ads_rule_v2) {
        this.ads_rule_v2 = ads_rule_v2;
    }

    public boolean isEnable_no_limit_pay() {
        return enable_no_limit_pay;
    }

    public void setEnable_no_limit_pay(boolean enable_no_limit_pay) {
        this.enable_no_limit_pay = enable_no_limit_pay;
    }

    public String getGame_image_url() {
        return game_image_url;
    }

    public void setGame_image_url(String game_image_url) {
        this.game_image_url = game_image_url;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public List<AdsRuleV3Bean> getAds_rule_v3() {
        return ads_rule_v3;
    }

    public void setAds_rule_v3(List<AdsRuleV3Bean> ads_rule_v3) {
        this.ads_rule_v3 = ads_rule_v3;
    }

    public List<DiscountPayBean> getDiscount_pay() {
        return discount_pay;
    }

    public void setDiscount_pay(List<DiscountPayBean> discount_pay) {
        this.discount_pay = discount_pay;
    }

    /**
     * Pairs a payment_code string with free-form info text; there is no lookup by code, so callers
     * search the discount_pay list themselves and may find several entries with the same code.
     */
    public static class DiscountPayBean {
        private String payment_code;
        private String info;

        public String getPayment_code() {
            return payment_code;
        }

        public void setPayment_code(String payment_code) {
            this.payment_code = payment_code;
        }

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }
    }

    /**
     * Settings grouped under evaluation: two boolean flags, three threshold-like values, two link
     * strings and two rule lists. game_level, play_time and time_interval are kept as text, and
     * nothing here parses them into numbers.
     */
    public static class EvaluationBean {

        private boolean enable;
        private String game_level;
        private String play_time;
        private String time_interval;
        private String like_url;
        private String roast_link;
        private boolean multi_trigger;
        /**
         * rule_group and android_rule_group are separate lists with the same element type; nothing
         * here merges them or chooses between them.
         */
        private List<String> rule_group;
        private List<String> android_rule_group;

        public List<String> getAndroid_rule_group() {
            return android_rule_group;
        }

        public void setAndroid_rule_group(List<String> android_rule_group) {
            this.android_rule_group = android_rule_group;
        }

        public boolean isEnable() {
            return enable;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        public boolean isMulti_trigger() {
            return multi_trigger;
        }

        public void setMulti_trigger(boolean multi_trigger) {
            this.multi_trigger = multi_trigger;
        }

        public String getGame_level() {
            return game_level;
        }

        public void setGame_level(String game_level) {
            this.game_level = game_level;
        }

        public String getPlay_time() {
            return play_time;
        }

        public void setPlay_time(String play_time) {
            this.play_time = play_time;
        }

        public String getTime_interval() {
            return time_interval;
        }

        public void setTime_interval(String time_interval) {
            this.time_interval = time_interval;
        }

        public String getLike_url() {
            return like_url;
        }

        public void setLike_url(String like_url) {
            this.like_url = like_url;
        }

        public String getRoast_link() {
            return roast_link;
        }

        public void setRoast_link(String roast_link) {
            this.roast_link = roast_link;
        }

        public List<String> getRule_group() {
            return rule_group;
        }

        public void setRule_group(List<String> rule_group) {
            this.rule_group = rule_group;
        }
    }

    /**
     * Contact strings only; any of them may be null, and none is checked for format.
     */
    public static class CustomerBean {

        private String facebook_page;
        private String email;
        private String facebook_pageid;
        private String vip_customer_page;

        public String getFacebook_page() {
            return facebook_page;
        }

        public void setFacebook_page(String facebook_page) {
            this.facebook_page = facebook_page;
        }

        public String getFacebook_pageid() {
            return facebook_pageid;
        }

        public void setFacebook_pageid(String facebook_pageid) {
            this.facebook_pageid = facebook_pageid;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getVip_customer_page() {
            return vip_customer_page;
        }

        public void setVip_customer_page(String vip_customer_page) {
            this.vip_customer_page = vip_customer_page;
        }
    }

    /**
     * First ad-rule shape, in which priority, polls_num and polls_list are all String; polls_list
     * is not split into items here.
     */
    public static class AdsRuleBean {

        private String priority;
        private String polls_num;
        private String polls_list;

        public String getPriority() {
            return priority;
        }

        public void setPriority(String priority) {
            this.priority = priority;
        }

        public String getPolls_num() {
            return polls_num;
        }

        public void setPolls_num(String polls_num) {
            this.polls_num = polls_num;
        }

        public String getPolls_list() {
            return polls_list;
        }

        public void setPolls_list(String polls_list) {
            this.polls_list = polls_list;
        }
    }

    /**
     * Second ad-rule shape: a polling_type and polls_num plus a list of typed entries, instead of
     * the single polls_list string used by AdsRuleBean.
     */
    public static class AdsRuleV2Bean {

        private String polling_type;
        private String polls_num;
        private List<ListBean> list;

        public String getPolling_type() {
            return polling_type;
        }

        public void setPolling_type(String polling_type) {
            this.polling_type = polling_type;
        }

        public String getPolls_num() {
            return polls_num;
        }

        public void setPolls_num(String polls_num) {
            this.polls_num = polls_num;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * One entry of the V2 list: a type string and a param string; this class does not
         * interpret either one.
         */
        public static class ListBean {

            private String type;
            private String param;

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getParam() {
                return param;
            }

            public void setParam(String param) {
                this.param = param;
            }
        }
    }

    /**
     * Third shape, held as list elements: it repeats AdsRuleBean's priority, polls_num and
     * polls_list and adds its own enable_ads and type.
     */
    public static class AdsRuleV3Bean {
        private String enable_ads;

        public String getEnable_ads() {
            return enable_ads;
        }

        public void setEnable_ads(String enable_ads) {
            this.enable_ads = enable_ads;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getPolls_num() {
            return polls_num;
        }

        public void setPolls_num(String polls_num) {
            this.polls_num = polls_num;
        }

        public String getPolls_list() {
            return polls_list;
        }

        public void setPolls_list(String polls_list) {
            this.polls_list = polls_list;
        }

        public String getPriority() {
            return priority;
        }

        public void setPriority(String priority) {
            this.priority = priority;
        }

        /**
         * The fields come after the accessors, but Java resolves members regardless of order, so
         * moving them changes nothing.
         */
        private String type;
        private String polls_num;
        private String polls_list;
        private String priority;
    }
}
