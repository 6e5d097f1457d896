/*
 * Stores a filter's state as a JSON string holding the enabled flag and the selected category and
 * attribute ids, and reads each part back out.
 */
package com.welrivio.droid.infra

import app.filter.FilterStorage
import app.velvovo.VelvoVo
import com.google.gson.Gson
import javax.inject.Inject

class GsonMainCategorySerializer @Inject constructor() : FilterStorage {

  /**
   * An enabled filter with categories 3 and 5 and no attributes gives
   * {"isEnabled":true,"selectedCategoryIds":[3,5],"selectedAttributeIds":[]}.
   */
  override fun buildKey(mainCategory: VelvoVo): String =
    SerializedMainCategory(mainCategory.isEnabled,
      mainCategory.selectedCategories.map { it.id },
      mainCategory.selectedAttributes.map { it.id })
      .let { Gson().toJson(it) }

  override fun getExpanded(json: String): Boolean? {
    // fromJson yields null for an empty string, which this treats as expanded. The other readers
    // return empty lists instead, and isEnabled may itself be null when the JSON lacks it.
    val category = Gson().fromJson(json, SerializedMainCategory::class.java) ?: return true
    return category.isEnabled
  }

  override fun getCategoryIds(json: String): List<Long> {
    val category = Gson().fromJson(json, SerializedMainCategory::class.java) ?: return emptyList()
    return category.selectedCategoryIds
  }

  override fun getAttributeIds(json: String): List<Long> {
    val category = Gson().fromJson(json, SerializedMainCategory::class.java) ?: return emptyList()
    return category.selectedAttributeIds
  }

  private data class SerializedMainCategory(var isEnabled:Boolean?,
                                            var selectedCategoryIds:List<Long>,
                                            var selectedAttributeIds:List<Long>)
}
