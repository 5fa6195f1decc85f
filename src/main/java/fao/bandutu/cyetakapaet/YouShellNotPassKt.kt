/*
 * Product ID sent in SKU queries and matched against returned details.
 */
package fao.bandutu.cyetakapaet

const val skuName = "spirit_molecul"
