/*
 * Attribute filter entry whose rank and weight order the published attribute list.
 */
package app.velvovo

class AttributeFilterItem(
    id: Long,
    name: String,
    val rank: Int,
    val weight: Int,
    mainCategory: VelvoVo
) : FilterItem(id, name, mainCategory) {
    val categories = mutableListOf<CategoryFilterItem>()
}
