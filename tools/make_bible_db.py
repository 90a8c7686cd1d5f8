#!/usr/bin/env python3
"""Builds src/main/assets/bible.db from the King James text of Debian's bible-kjv package.

Run from the project root: python3 tools/make_bible_db.py (needs `apt-get install bible-kjv`).
Books follow the Hebrew Bible's order, _id 1 to 39; verse _ids run in book, chapter, verse order."""
import re, sqlite3, subprocess, os

# (bible-kjv abbreviation, book name) in the Hebrew Bible's order
BOOKS = [("Ge", "Genesis"), ("Exo", "Exodus"), ("Lev", "Leviticus"), ("Num", "Numbers"),
         ("Deu", "Deuteronomy"), ("Josh", "Joshua"), ("Jdgs", "Judges"), ("1Sm", "I Samuel"),
         ("2Sm", "II Samuel"), ("1Ki", "I Kings"), ("2Ki", "II Kings"), ("Isa", "Isaiah"),
         ("Jer", "Jeremiah"), ("Eze", "Ezekiel"), ("Hos", "Hosea"), ("Joel", "Joel"), ("Amos", "Amos"),
         ("Obad", "Obadiah"), ("Jonah", "Jonah"), ("Mic", "Micah"), ("Nahum", "Nahum"),
         ("Hab", "Habakkuk"), ("Zep", "Zephaniah"), ("Hag", "Haggai"), ("Zec", "Zechariah"),
         ("Mal", "Malachi"), ("Psa", "Psalms"), ("Prv", "Proverbs"), ("Job", "Job"),
         ("SSol", "Song of Songs"), ("Ruth", "Ruth"), ("Lam", "Lamentations"), ("Eccl", "Ecclesiastes"),
         ("Est", "Esther"), ("Dan", "Daniel"), ("Ezra", "Ezra"), ("Neh", "Nehemiah"),
         ("1Chr", "I Chronicles"), ("2Chr", "II Chronicles")]

text = subprocess.run(["bible", "-f", "Ge1:1-Mal4:6"], capture_output=True, text=True, check=True).stdout
verses = {}
for line in text.splitlines():
    m = re.match(r"(\w+?)(\d+):(\d+) (.*)", line)
    verses.setdefault(m.group(1), []).append((int(m.group(2)), int(m.group(3)), m.group(4).strip()))

out = "src/main/assets/bible.db"
if os.path.exists(out):
    os.remove(out)
db = sqlite3.connect(out)
db.executescript("""
CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');
CREATE TABLE libros (_id INTEGER PRIMARY KEY, nombre TEXT);
CREATE TABLE versiculos (_id INTEGER PRIMARY KEY, numero INTEGER, capitulo INTEGER, libro INTEGER,
                         texto TEXT, bis INTEGER DEFAULT 0, mark INTEGER DEFAULT 0);
""")
verse_id = 0
for book_id, (abbrev, name) in enumerate(BOOKS, start=1):
    db.execute("INSERT INTO libros VALUES (?, ?)", (book_id, name))
    for chapter, number, verse in sorted(verses[abbrev]):
        verse_id += 1
        db.execute("INSERT INTO versiculos (_id, numero, capitulo, libro, texto) VALUES (?, ?, ?, ?, ?)",
                   (verse_id, number, chapter, book_id, verse))
db.commit()
db.execute("VACUUM")
db.close()
print(f"{out}: {len(BOOKS)} books, {verse_id} verses")
