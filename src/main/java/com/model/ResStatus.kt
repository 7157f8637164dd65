package com.model

import androidx.annotation.Keep

/** The data of the report response; the app only logs it. */
@Keep
class ResStatus
