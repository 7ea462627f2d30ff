package com.dream.sports.example

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/** The app's one screen: a login button. */
class MainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
    }
}
