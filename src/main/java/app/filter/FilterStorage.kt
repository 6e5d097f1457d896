/*
 * Reads stored filter state, an expanded flag and selected category and attribute ids, by key.
 */
package app.filter

import app.velvovo.VelvoVo

interface FilterStorage {
  fun buildKey(filter: VelvoVo): String

  fun getExpanded(key: String): Boolean?

  fun getCategoryIds(key: String): List<Long>

  fun getAttributeIds(key: String): List<Long>
}
