/*
 * Result of CheckLanguage.check(): mainland Chinese locale, or any other locale.
 */
package com.evvavik.bbt_evvavik.methods

enum class LanguageCountry{
    China, Others
}
