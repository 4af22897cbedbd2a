/*
 * Groups a list of channels under one category name.
 */
package fr.obratia.iptv.domain.model

data class Category(val name: String, val channels: List<Channel>)
