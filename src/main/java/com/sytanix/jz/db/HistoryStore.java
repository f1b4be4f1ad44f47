package com.sytanix.jz.db;

/** The player screen creates this store and reads nothing from it. */
public class HistoryStore {
}
