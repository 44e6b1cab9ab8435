package com.elrelor.android.controller.request;
