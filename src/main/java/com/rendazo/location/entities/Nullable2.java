package com.rendazo.location.entities;

@interface Nullable2 {
}
