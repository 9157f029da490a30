/*
 * Read-only shop type data plus its AccountItem entries, where each account exposes sid and
 * auth_expired and keeps a checked flag that can be toggled.
 */
package com.qualedex.application.model;

import java.util.List;

/**
 * A shop type with the accounts of that type the user has bound.
 */
public class Shop {

    private String type;
    private String title;
    private String icon;
    private String auth_url;
    private List<AccountItem> shop_list;

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getAuth_url() {
        return auth_url;
    }

    public List<AccountItem> getShop_list() {
        return shop_list;
    }

    public static class AccountItem {

        private String sid;
        private boolean auth_expired;
        /**
         * Transient, so Java serialisation skips it; it starts false and changes only through
         * toggleChecked.
         */
        private transient boolean checked;

        public String getSid() {
            return sid;
        }

        public boolean getAuth_expired() {
            return auth_expired;
        }

        public boolean isChecked() {
            return checked;
        }

        public void toggleChecked() {
            checked = !checked;
        }

        /**
         * Equality looks only at sid, so items with the same sid but different auth_expired or
         * checked states count as equal, and a null sid equals only another null sid.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof AccountItem)) {
                return false;
            }
            String otherSid = ((AccountItem) o).sid;
            return sid == null ? otherSid == null : sid.equals(otherSid);
        }

        @Override
        public int hashCode() {
            // A null sid hashes to 0, which matches equals treating two null sids as equal.
            return sid == null ? 0 : sid.hashCode();
        }
    }
}
