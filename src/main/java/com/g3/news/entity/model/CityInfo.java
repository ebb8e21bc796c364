/*
 * Gson model of one location record whose JSON uses capitalized keys, with nested Region, Country
 * and AdministrativeArea objects that each carry an ID plus localized and English names. Every
 * field has a getter and setter, so code can also build or patch a record by hand. One extra flag,
 * mLocal, is not named by @SerializedName and is switched on only through setLocal.
 */
package com.g3.news.entity.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * No validation anywhere: setters accept null strings and any int.
 */
public class CityInfo {
    @SerializedName("Version")
    private int mVersion;
    /**
     * Key is kept as a string, as are the nested ID fields, so lookups compare them as text.
     */
    @SerializedName("Key")
    private String mKey;
    @SerializedName("Type")
    private String mType;
    @SerializedName("Rank")
    private int mRank;
    @SerializedName("LocalizedName")
    private String mLocalizedName;
    @SerializedName("EnglishName")
    private String mEnglishName;
    @SerializedName("PrimaryPostalCode")
    private String mPrimaryPostalCode;
    /**
     * Nested objects are null when their key is missing from the JSON, so check getRegion,
     * getCountry and getAdministrativeArea before reading names.
     */
    @SerializedName("Region")
    private Region mRegion;
    @SerializedName("Country")
    private Country mCountry;
    @SerializedName("AdministrativeArea")
    private AdministrativeArea mAdministrativeArea;
    /**
     * Defaults to false when IsAlias is absent.
     */
    @SerializedName("IsAlias")
    private boolean mIsAlias;

    /**
     * Null when DataSets is absent; setDataSets stores the given list itself, so later changes to
     * that list show here.
     */
    @SerializedName("DataSets")
    private List<String> mDataSets;

    /**
     * Starts false; nothing in this class turns it off again once set.
     */
    private boolean mLocal = false;

    public boolean isLocal() {
        return mLocal;
    }

    /**
     * Takes no argument and can only set the flag to true, so a record once marked local stays
     * local for the life of the object.
     */
    public void setLocal() {
        mLocal = true;
    }

    public int getVersion() {
        return mVersion;
    }

    /**
     * Version and Rank default to 0 when their keys are absent.
     */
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

    public boolean isIsAlias() {
        return mIsAlias;
    }

    public void setIsAlias(boolean isAlias) {
        mIsAlias = isAlias;
    }

    public List<String> getDataSets() {
        return mDataSets;
    }

    public void setDataSets(List<String> dataSets) {
        mDataSets = dataSets;
    }

    /**
     * Static nested class so Gson can create it without an enclosing CityInfo; holds only ID and
     * names.
     */
    public static class Region {
        @SerializedName("ID")
        private String mID;
        @SerializedName("LocalizedName")
        private String mLocalizedName;
        @SerializedName("EnglishName")
        private String mEnglishName;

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
    }

    /**
     * Same three fields as Region, mapped from the Country object.
     */
    public static class Country {
        @SerializedName("ID")
        private String mID;
        @SerializedName("LocalizedName")
        private String mLocalizedName;
        @SerializedName("EnglishName")
        private String mEnglishName;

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
    }

    /**
     * Adds Level, localized and English type names and a CountryID string to the three fields
     * shared with Region and Country.
     */
    public static class AdministrativeArea {
        @SerializedName("ID")
        private String mID;
        @SerializedName("LocalizedName")
        private String mLocalizedName;
        @SerializedName("EnglishName")
        private String mEnglishName;
        /**
         * An int that defaults to 0 when Level is absent.
         */
        @SerializedName("Level")
        private int mLevel;
        @SerializedName("LocalizedType")
        private String mLocalizedType;
        @SerializedName("EnglishType")
        private String mEnglishType;
        /**
         * Stored as given; nothing here checks it against the Country object's ID.
         */
        @SerializedName("CountryID")
        private String mCountryID;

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

        public String getCountryID() {
            return mCountryID;
        }

        public void setCountryID(String countryID) {
            mCountryID = countryID;
        }
    }
}
