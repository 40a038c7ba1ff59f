package com.vajro.model

data class Product(val id: String, val title: String, val available: Boolean)
