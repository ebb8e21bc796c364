/*
 * Gson model of a weather city record whose capitalized JSON keys, such as Key and LocalizedName,
 * map onto m-prefixed fields. Nested static classes hold the region, country and administrative
 * area objects. The local flag has no SerializedName, starts false, and setLocal can only raise
 * it.
 */
package com.g3.news.entity.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WeatherCityInfo {

    public boolean isLocal() {
        return mLocal;
    }

    /**
     * 标记为本地城市
     */
    public void setLocal() {
        this.mLocal = true;
    }

    /**
     * Gson keeps this initial false via the implicit no-arg constructor unless the JSON carries a
     * key named mLocal.
     */
    private boolean mLocal = false;

    public int getVersion() {
        return mVersion;
    }

    public void setVersion(int version) {
        mVersion = version;
    }

    public String getKey() {
        return mKey;
    }

    public void setKey(String key) {
        mKey = key;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    public int getRank() {
        return mRank;
    }

    public void setRank(int rank) {
        mRank = rank;
    }

    public String getLocalizedName() {
        return mLocalizedName;
    }

    public void setLocalizedName(String localizedName) {
        mLocalizedName = localizedName;
    }

    public String getEnglishName() {
        return mEnglishName;
    }

    public void setEnglishName(String englishName) {
        mEnglishName = englishName;
    }

    public String getPrimaryPostalCode() {
        return mPrimaryPostalCode;
    }

    public void setPrimaryPostalCode(String primaryPostalCode) {
        mPrimaryPostalCode = primaryPostalCode;
    }

    public Region getRegion() {
        return mRegion;
    }

    public void setRegion(Region region) {
        mRegion = region;
    }

    public Country getCountry() {
        return mCountry;
    }

    public void setCountry(Country country) {
        mCountry = country;
    }

    public AdministrativeArea getAdministrativeArea() {
        return mAdministrativeArea;
    }

    public void setAdministrativeArea(AdministrativeArea administrativeArea) {
        mAdministrativeArea = administrativeArea;
    }

    /**
     * Gson maps by the annotation, so renaming this getter or the field does not change the JSON
     * key IsAlias.
     */
    public boolean isIsAlias() {
        return mIsAlias;
    }

    public void setIsAlias(boolean isAlias) {
        mIsAlias = isAlias;
    }

    /**
     * Returns the list as deserialized, which is null when the JSON lacks DataSets.
     */
    public List<String> getDataSets() {
        return mDataSets;
    }

    public void setDataSets(List<String> dataSets) {
        mDataSets = dataSets;
    }

    /**
     * Keys are case-sensitive: mVersion is filled only from Version, not version, and a missing
     * key leaves it at 0.
     */
    @SerializedName("Version")
    private int mVersion;
    @SerializedName("Key")
    private String mKey;
    @SerializedName("Type")
    private String mType;
    /**
     * A missing Rank leaves 0, which cannot be told apart from a real rank of 0.
     */
    @SerializedName("Rank")
    private int mRank;
    @SerializedName("LocalizedName")
    private String mLocalizedName;
    @SerializedName("EnglishName")
    private String mEnglishName;
    @SerializedName("PrimaryPostalCode")
    private String mPrimaryPostalCode;
    /**
     * Nested objects deserialize into the static classes below. A missing or null JSON object
     * leaves the field null, so getRegion, getCountry and getAdministrativeArea can return null.
     */
    @SerializedName("Region")
    private Region mRegion;
    @SerializedName("Country")
    private Country mCountry;
    @SerializedName("AdministrativeArea")
    private AdministrativeArea mAdministrativeArea;
    /**
     * Primitive boolean: an absent IsAlias reads as false.
     */
    @SerializedName("IsAlias")
    private boolean mIsAlias;
    @SerializedName("DataSets")
    private List<String> mDataSets;

    /**
     * Region, Country and AdministrativeArea share the ID, LocalizedName and EnglishName keys but
     * are separate classes, so a change to one is not seen by the others.
     */
    public static class Region {

        /**
         * Region defines no equals, so comparing two regions by value means comparing these ids.
         */
        public String getID() {
            return mID;
        }

        public void setID(String ID) {
            mID = ID;
        }

        public String getLocalizedName() {
            return mLocalizedName;
        }

        public void setLocalizedName(String localizedName) {
            mLocalizedName = localizedName;
        }

        public String getEnglishName() {
            return mEnglishName;
        }

        public void setEnglishName(String englishName) {
            mEnglishName = englishName;
        }

        @SerializedName("ID")
        private String mID;

        @SerializedName("LocalizedName")
        private String mLocalizedName;

        @SerializedName("EnglishName")
        private String mEnglishName;
    }

    /**
     * Uses the same three keys as Region. AdministrativeArea refers to a country only through its
     * CountryID string, not through a Country object.
     */
    public static class Country {

        public String getID() {
            return mID;
        }

        public void setID(String ID) {
            mID = ID;
        }

        public String getLocalizedName() {
            return mLocalizedName;
        }

        public void setLocalizedName(String localizedName) {
            mLocalizedName = localizedName;
        }

        public String getEnglishName() {
            return mEnglishName;
        }

        public void setEnglishName(String englishName) {
            mEnglishName = englishName;
        }

        @SerializedName("ID")
        private String mID;

        @SerializedName("LocalizedName")
        private String mLocalizedName;

        @SerializedName("EnglishName")
        private String mEnglishName;
    }

    /**
     * Adds Level, LocalizedType, EnglishType and CountryID to the shared keys; all are filled
     * independently from the JSON.
     */
    public static class AdministrativeArea {

        public String getID() {
            return mID;
        }

        public void setID(String ID) {
            mID = ID;
        }

        public String getLocalizedName() {
            return mLocalizedName;
        }

        public void setLocalizedName(String localizedName) {
            mLocalizedName = localizedName;
        }

        public String getEnglishName() {
            return mEnglishName;
        }

        public void setEnglishName(String englishName) {
            mEnglishName = englishName;
        }

        /**
         * Level is a primitive int, so a missing Level reads as 0.
         */
        public int getLevel() {
            return mLevel;
        }

        public void setLevel(int level) {
            mLevel = level;
        }

        public String getLocalizedType() {
            return mLocalizedType;
        }

        public void setLocalizedType(String localizedType) {
            mLocalizedType = localizedType;
        }

        public String getEnglishType() {
            return mEnglishType;
        }

        public void setEnglishType(String englishType) {
            mEnglishType = englishType;
        }

        /**
         * Holds the country id as a plain string; nothing here checks that it equals the outer
         * record's country id.
         */
        public String getCountryID() {
            return mCountryID;
        }

        public void setCountryID(String countryID) {
            mCountryID = countryID;
        }

        @SerializedName("ID")
        private String mID;

        @SerializedName("LocalizedName")
        private String mLocalizedName;

        @SerializedName("EnglishName")
        private String mEnglishName;

        @SerializedName("Level")
        private int mLevel;

        @SerializedName("LocalizedType")
        private String mLocalizedType;

        @SerializedName("EnglishType")
        private String mEnglishType;

        @SerializedName("CountryID")
        private String mCountryID;
    }
}
