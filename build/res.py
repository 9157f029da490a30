"""Makes library res folders (copies, edited in place) acceptable to Debian's aapt (API 29)."""
import os, re, shutil, sys

EDITS = [
    (re.compile(r'\s*<attr name="android:lStar"\s*/>'), ''),              # core: ColorStateListItem
    (re.compile(r'<id (name="[^"]*")\s*/>'), r'<item type="id" \1/>'),     # activity, lifecycle, savedstate
    (re.compile(r'<attr format="[^"]*" (name="android:)'), r'<attr \1'),  # constraintlayout
    (re.compile(r'<dimen (name="[^"]*")>([^<]*%)</dimen>'), r'<item type="dimen" format="fraction" \1>\2</item>'),  # material
]
for res in sys.argv[1:]:
    for d in os.listdir(res):
        m = re.search(r'-v(\d+)(-|$)', d)
        if m and int(m.group(1)) >= 30:
            shutil.rmtree(os.path.join(res, d))
        elif d.startswith(('values', 'layout')):  # layouts: forward @id/ references become @+id/ (material)
            for f in os.listdir(os.path.join(res, d)):
                p = os.path.join(res, d, f)
                s = t = open(p, encoding='utf-8').read()
                for rx, rep in EDITS if d.startswith('values') else [(re.compile(r'"@id/'), '"@+id/')]:
                    t = rx.sub(rep, t)
                if t != s:
                    open(p, 'w', encoding='utf-8').write(t)
