/*
 * Shared values: the success code every billing responseCode is checked against, and the product
 * type.
 */
package fao.bandutu.cyetakapaet

var okeyushki = 0


var tipicalSUBS = "subs"
